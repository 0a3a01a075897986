/*
 * Holds the fields of one scanned code as strings and builds them from a list of key/value pairs.
 * getBarCodeInfo walks the list once and hands each pair to the setter whose key matches, ignoring
 * case; nothing is shared between calls.
 */
package com.lansatro.mobile.cmappconsu.intro.entity;

import java.util.List;

/**
 * 条码基本信息
 * 
 */
public class BarCodeInfo {

	/**
	 * Every field starts as an empty string, so a key missing from the list leaves "" rather than
	 * null for its getter.
	 */
	private String userId = "";
	private String nextEn = "";
	private String nums = "";
	private String activityId = "";
	// 二维码类型
	private String dimensionType = "";
	// 二维码积分
	private String dimensionIntegral = "";
	// 二维码对应内容
	private String content = "";
	// 二维码编码
	private String dimensionEn = "";
	// 品牌ID
	private String brandId = "";

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNextEn() {
		return nextEn;
	}

	public void setNextEn(String nextEn) {
		this.nextEn = nextEn;
	}

	public String getNums() {
		return nums;
	}

	public void setNums(String nums) {
		this.nums = nums;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getDimensionType() {
		return dimensionType;
	}

	public void setDimensionType(String dimensionType) {
		this.dimensionType = dimensionType;
	}

	public String getDimensionIntegral() {
		return dimensionIntegral;
	}

	public void setDimensionIntegral(String dimensionIntegral) {
		this.dimensionIntegral = dimensionIntegral;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDimensionEn() {
		return dimensionEn;
	}

	public void setDimensionEn(String dimensionEn) {
		this.dimensionEn = dimensionEn;
	}

	/**
	 * Each array must hold the key at index 0 and the value at index 1. A shorter array throws
	 * ArrayIndexOutOfBoundsException and a null key throws NullPointerException. An empty list
	 * returns an object with every field at its default.
	 */
	public static BarCodeInfo getBarCodeInfo(List<String[]> list) {
		BarCodeInfo barCodeInfo = new BarCodeInfo();
		for (int i = 0; i < list.size(); i++) {
			String[] p = list.get(i);
			// Because case is ignored, "USERID" and "userId" both set userId. A repeated key ends
			// with its last value, since each match overwrites the field, and keys that match no
			// branch are skipped.
			if (p[0].equalsIgnoreCase("userId")) {
				barCodeInfo.setUserId(p[1]);
			} else if (p[0].equalsIgnoreCase("nextEn")) {
				barCodeInfo.setNextEn(p[1]);
			} else if (p[0].equalsIgnoreCase("nums")) {
				barCodeInfo.setNums(p[1]);
			} else if (p[0].equalsIgnoreCase("activityId")) {
				barCodeInfo.setActivityId(p[1]);
			} else if (p[0].equalsIgnoreCase("dimensionType")) {
				barCodeInfo.setDimensionType(p[1]);
			} else if (p[0].equalsIgnoreCase("dimensionIntegral")) {
				barCodeInfo.setDimensionIntegral(p[1]);
			} else if (p[0].equalsIgnoreCase("content")) {
				barCodeInfo.setContent(p[1]);
			} else if (p[0].equalsIgnoreCase("dimensionEn")) {
				barCodeInfo.setDimensionEn(p[1]);
			} else if (p[0].equalsIgnoreCase("brandId")) {
				barCodeInfo.setBrandId(p[1]);
			} 
		}
		return barCodeInfo;
	}
}
