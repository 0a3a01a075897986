/*
 * Stand-in for the Baidu location SDK class com.baidu.location.LocationClientOption, written from
 * the app's calls. The stand-in LocationClient uses the scan span (a fix every scanSpan ms when it
 * is at least 1000, else one fix per start); the other settings are only kept.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	private LocationMode locationMode = LocationMode.Hight_Accuracy;
	private String coorType = "gcj02";
	private int scanSpan = 0;
	private boolean isNeedAddress = false;
	private boolean needDeviceDirect = false;

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		this.needDeviceDirect = needDeviceDirect;
	}

	int getScanSpan() {
		return scanSpan;
	}
}
