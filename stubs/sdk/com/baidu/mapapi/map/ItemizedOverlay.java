/*
 * Stand-in for the Baidu Map SDK (2.x) class com.baidu.mapapi.map.ItemizedOverlay, written from
 * the app's calls. It keeps its items in a list (addItem appends, updateItem leaves
 * the item in its place), draws each item's marker (its own, or the default one) with the
 * marker's bottom centre on the item's point, and the stand-in MapView calls onTap(index) when a
 * marker is tapped and onTap(point, mapView) when the tap hits no marker.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
	}

	public void addItem(OverlayItem item) {
		items.add(item);
	}

	/** Keeps the item in its place; its current marker is drawn on the next refresh. */
	public boolean updateItem(OverlayItem item) {
		return items.contains(item);
	}

	@SuppressWarnings("unchecked")
	public Item getItem(int index) {
		return (Item) items.get(index);
	}

	/** Called when the marker of item {@code index} is tapped. */
	protected boolean onTap(int index) {
		return false;
	}

	/** Called when a tap on the map hits no marker. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	/** Index of the topmost item whose marker covers (x, y), or -1. */
	int hitTest(float x, float y, MapView mapView) {
		for (int i = items.size() - 1; i >= 0; i--) {
			if (markerBounds(items.get(i), mapView).contains((int) x, (int) y)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		for (int i = 0; i < items.size(); i++) {
			Drawable marker = markerOf(items.get(i));
			if (marker != null) {
				marker.setBounds(markerBounds(items.get(i), mapView));
				marker.draw(canvas);
			}
		}
	}

	private Drawable markerOf(OverlayItem item) {
		return item.getMarker() != null ? item.getMarker() : defaultMarker;
	}

	private Rect markerBounds(OverlayItem item, MapView mapView) {
		Drawable marker = markerOf(item);
		float density = mapView.getResources().getDisplayMetrics().density;
		int w = marker != null && marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : (int) (32 * density);
		int h = marker != null && marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : (int) (32 * density);
		Point p = mapView.getProjection().toPixels(item.getPoint(), null);
		return new Rect(p.x - w / 2, p.y - h, p.x + w - w / 2, p.y);
	}
}
