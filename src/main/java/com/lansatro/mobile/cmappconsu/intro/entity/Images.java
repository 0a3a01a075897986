/*
 * Value holder for one rotating image: its address plus two extra strings, all starting as ""
 * rather than null.
 */
package com.lansatro.mobile.cmappconsu.intro.entity;

/**
 * 轮换图片（广告、奖品图片）
 */
public class Images {

	// 图片地址，默认为""，没有图片的数据不显示
	private String imgURL = "";
	// 说明（广告的infoId）
	private String describe = "";
	// 其他信息（广告的proType）
	private String otherInfo = "";

	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setOtherInfo(String otherInfo) {
		this.otherInfo = otherInfo;
	}
}
