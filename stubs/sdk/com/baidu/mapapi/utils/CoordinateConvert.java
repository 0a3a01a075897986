/*
 * Stand-in for the Baidu Map SDK (2.x) class com.baidu.mapapi.utils.CoordinateConvert, written
 * from the app's calls. The stand-in map and location client both work in the device's own
 * (WGS-84) coordinates: the location client reports Android's fix unchanged and the map draws no
 * tiles. So the WGS-84 to Baidu conversion here is the identity (a new GeoPoint with the same
 * values), which keeps the shops' server coordinates, the device fix and the coordinates the app
 * sends to the server in one system.
 */
package com.baidu.mapapi.utils;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class CoordinateConvert {

	/**
	 * Returns the same coordinates, unlike the Baidu SDK, whose conversion shifts WGS-84 points
	 * into Baidu's own offset coordinate system.
	 */
	public static GeoPoint fromWgs84ToBaidu(GeoPoint point) {
		return new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
	}
}
