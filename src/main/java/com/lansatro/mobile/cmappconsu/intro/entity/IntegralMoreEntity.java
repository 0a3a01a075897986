/*
 * Holds a brand's name, picture and description; the strings start as "" and the picture starts as
 * null.
 */
package com.lansatro.mobile.cmappconsu.intro.entity;

import android.graphics.drawable.Drawable;

/**
 * 品牌（图片、名称及介绍）
 */
public class IntegralMoreEntity {

	private String brandName = "";
	private Drawable img;
	private String brandInfo = "";

	public String getBrandName() {
		return brandName;
	}

	public Drawable getImg() {
		return img;
	}

	public String getBrandInfo() {
		return brandInfo;
	}
}
