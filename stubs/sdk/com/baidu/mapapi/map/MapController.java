/*
 * Stand-in for the Baidu Map SDK (2.x) class com.baidu.mapapi.map.MapController, written from
 * the app's calls: it keeps the map's centre and zoom. There is no animation, so animateTo moves
 * at once and then sends the caller's message, as the real one does when the move ends.
 */
package com.baidu.mapapi.map;

import android.os.Message;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private final MapView mapView;
	private GeoPoint center = new GeoPoint(0, 0);
	private float zoom = 12f;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		center = point;
		mapView.refresh();
	}

	/** Baidu's zoom levels run from 3 to 19. */
	public void setZoom(float zoomLevel) {
		zoom = Math.max(3f, Math.min(19f, zoomLevel));
		mapView.refresh();
	}

	public void animateTo(GeoPoint point, Message message) {
		setCenter(point);
		if (message != null) {
			message.sendToTarget();
		}
	}

	GeoPoint getCenter() {
		return center;
	}

	float getZoom() {
		return zoom;
	}
}
