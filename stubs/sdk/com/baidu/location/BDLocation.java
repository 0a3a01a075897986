/*
 * Stand-in for the Baidu location SDK class com.baidu.location.BDLocation, written from the app's
 * calls: one fix in degrees, as the stand-in LocationClient reports it.
 */
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;

	BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
