/*
 * Stand-in for the Baidu Map SDK (2.x) class com.baidu.mapapi.map.Projection, written from the
 * app's calls (used by the stand-in MapView to place markers and popups and to find the tapped
 * marker). Web Mercator: at zoom z the world is 256 * 2^z pixels wide, and the MapController's
 * centre sits in the middle of the view.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Projection {

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		MapController c = mapView.getController();
		double size = worldSize(c.getZoom());
		GeoPoint center = c.getCenter();
		double dx = worldX(in.getLongitudeE6() / 1e6, size) - worldX(center.getLongitudeE6() / 1e6, size);
		double dy = worldY(in.getLatitudeE6() / 1e6, size) - worldY(center.getLatitudeE6() / 1e6, size);
		out.x = (int) Math.round(mapView.getWidth() / 2.0 + dx);
		out.y = (int) Math.round(mapView.getHeight() / 2.0 + dy);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		MapController c = mapView.getController();
		double size = worldSize(c.getZoom());
		GeoPoint center = c.getCenter();
		double wx = worldX(center.getLongitudeE6() / 1e6, size) + x - mapView.getWidth() / 2.0;
		double wy = worldY(center.getLatitudeE6() / 1e6, size) + y - mapView.getHeight() / 2.0;
		double lon = wx / size * 360.0 - 180.0;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
		return new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6));
	}

	private static double worldSize(float zoom) {
		return 256.0 * Math.pow(2, zoom);
	}

	private static double worldX(double lon, double size) {
		return (lon + 180.0) / 360.0 * size;
	}

	private static double worldY(double lat, double size) {
		double phi = Math.toRadians(Math.max(-85.0, Math.min(85.0, lat)));
		return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2 * size;
	}
}
