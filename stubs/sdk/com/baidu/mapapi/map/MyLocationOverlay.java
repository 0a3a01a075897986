/*
 * Stand-in for the Baidu Map SDK (2.x) class com.baidu.mapapi.map.MyLocationOverlay, written from
 * the app's calls: it keeps the device position given by setData and draws it as a dot.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {

	public enum LocationMode {
		NORMAL
	}

	private LocationMode mode = LocationMode.NORMAL;
	private LocationData data;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLocationOverlay(MapView mapView) {
		paint.setColor(0xff3385ff);
	}

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (data == null) {
			return;
		}
		GeoPoint point = new GeoPoint((int) (data.latitude * 1e6), (int) (data.longitude * 1e6));
		Point p = mapView.getProjection().toPixels(point, null);
		float radius = 6 * mapView.getResources().getDisplayMetrics().density;
		canvas.drawCircle(p.x, p.y, radius, paint);
	}
}
