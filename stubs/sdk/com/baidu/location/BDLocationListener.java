/*
 * Stand-in for the Baidu location SDK interface com.baidu.location.BDLocationListener, written
 * from the app's calls. The stand-in LocationClient calls onReceiveLocation; no POI search is
 * made, so onReceivePoi is never called.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
