/*
 * Holds one scan-history entry as strings and builds it from key/value pairs, matching each key to
 * a setter while ignoring case. Keys that match no branch are skipped, and a repeated key keeps
 * its last value.
 */
package com.lansatro.mobile.cmappconsu.intro.entity;

import java.io.Serializable;
import java.util.List;

public class Scancode implements Serializable {
	/**
	 * A fixed serialVersionUID of 1 keeps serialized instances readable as long as this value is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String activityId = "";
	private String activityName = "";
	private String scanDate = "";
	private String nums = "";
	/**
	 * dimensionIntegral and flag default to "0" and the other text fields default to "".
	 * dimensionType and dimensionEn have no initializer, so they read back as null when their keys
	 * are absent.
	 */
	private String dimensionIntegral = "0";
	private String flag = "0";
	private String dimensionType;
	private String dimensionEn;

	public String getDimensionType() {
		return dimensionType;
	}

	public void setDimensionType(String dimensionType) {
		this.dimensionType = dimensionType;
	}

	public String getDimensionEn() {
		return dimensionEn;
	}

	public void setDimensionEn(String dimensionEn) {
		this.dimensionEn = dimensionEn;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getScanDate() {
		return scanDate;
	}

	public void setScanDate(String scanDate) {
		this.scanDate = scanDate;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getNums() {
		return nums;
	}

	public void setNums(String nums) {
		this.nums = nums;
	}

	public String getDimensionIntegral() {
		return dimensionIntegral;
	}

	public void setDimensionIntegral(String dimensionIntegral) {
		this.dimensionIntegral = dimensionIntegral;
	}

	/**
	 * Each array is read by index, so a missing value element throws
	 * ArrayIndexOutOfBoundsException. An empty list returns the field defaults.
	 */
	public static Scancode getScancode(List<String[]> list) {
		Scancode scancode = new Scancode();
		for (int i = 0; i < list.size(); i++) {
			String[] p = list.get(i);
			if (p[0].equalsIgnoreCase("activityId")) {
				scancode.setActivityId(p[1]);
			} else if (p[0].equalsIgnoreCase("activityName")) {
				scancode.setActivityName(p[1]);
			} else if (p[0].equalsIgnoreCase("nums")) {
				scancode.setNums(p[1]);
			} else if (p[0].equalsIgnoreCase("dimensionIntegral")) {
				scancode.setDimensionIntegral(p[1]);
			} else if (p[0].equalsIgnoreCase("scanDate")) {
				scancode.setScanDate(p[1]);
			} else if (p[0].equalsIgnoreCase("flag")) {
				scancode.setFlag(p[1]);
			} else if (p[0].equalsIgnoreCase("dimensionType")) {
				scancode.setDimensionType(p[1]);
			} else if (p[0].equalsIgnoreCase("dimensionEn")) {
				scancode.setDimensionEn(p[1]);
			} 
			
		}
		return scancode;
	}
}
