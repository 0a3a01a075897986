/*
 * Stand-in for the Baidu Map SDK (2.x) class com.baidu.mapapi.map.Overlay, written from the app's
 * calls: the type of MapView.getOverlays(). Each kind draws itself on the stand-in MapView.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public class Overlay {

	void draw(Canvas canvas, MapView mapView) {
	}
}
