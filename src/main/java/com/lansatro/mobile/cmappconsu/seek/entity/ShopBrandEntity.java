package com.lansatro.mobile.cmappconsu.seek.entity;

import java.util.List;

/**
 * 商铺品牌评分展示
 * 
 * 
 */
public class ShopBrandEntity {
	// 店铺评分,默认为0
	private String shopScore = "0";
	// 商铺整体外观评分
	private String serviceScore = "0";
	// 商铺环境评分
	private String imageScore = "0";
	// 个数
	private String nums = "0";
	// 总分
	private String totalScore = "0";

	// 口感评分
	private String tTasteScore = "0";
	// 调查次数
	private String surverNum = "0";
	// 总评分
	private String tTotalScore = "0";
	// 包装样式评分
	private String tPackageScore = "0";
	// 价位评分
	private String tPriceScore = "0";

	/**
	 * 口感评分
	 * 
	 * @return 口感评分
	 */
	public String gettTasteScore() {
		return tTasteScore;
	}

	/**
	 * 口感评分
	 * 
	 * @param tTasteScore
	 *            口感评分
	 */
	public void settTasteScore(String tTasteScore) {
		this.tTasteScore = tTasteScore;
	}

	/**
	 * 调查次数
	 * 
	 * @return 调查次数
	 */
	public String getSurverNum() {
		return surverNum;
	}

	/**
	 * 调查次数
	 * 
	 * @param surverNum
	 *            调查次数
	 */
	public void setSurverNum(String surverNum) {
		this.surverNum = surverNum;
	}

	/**
	 * 总评分
	 * 
	 * @return 总评分
	 */
	public String gettTotalScore() {
		return tTotalScore;
	}

	/**
	 * 总评分
	 * 
	 * @param tTotalScore
	 *            总评分
	 */
	public void settTotalScore(String tTotalScore) {
		this.tTotalScore = tTotalScore;
	}

	/**
	 * 包装样式评分
	 * 
	 * @return 包装样式评分
	 */
	public String gettPackageScore() {
		return tPackageScore;
	}

	/**
	 * 包装样式评分
	 * 
	 * @param tPackageScore
	 *            包装样式评分
	 */
	public void settPackageScore(String tPackageScore) {
		this.tPackageScore = tPackageScore;
	}

	/**
	 * 价位评分
	 * 
	 * @return 价位评分
	 */
	public String gettPriceScore() {
		return tPriceScore;
	}

	/**
	 * 价位评分
	 * 
	 * @param tPriceScore
	 *            价位评分
	 */
	public void settPriceScore(String tPriceScore) {
		this.tPriceScore = tPriceScore;
	}

	/**
	 * 店铺评分
	 * 
	 * @return 店铺评分
	 */
	public String getShopScore() {
		return shopScore;
	}

	/**
	 * 设置店铺评分的值
	 * 
	 * @param shopScore
	 *            店铺评分的值
	 */
	public void setShopScore(String shopScore) {
		this.shopScore = shopScore;
	}

	/**
	 * 店铺整体外观评分
	 * 
	 * @return 店铺整体外观评分
	 */
	public String getServiceScore() {
		return serviceScore;
	}

	/**
	 * 店铺整体外观评分
	 * 
	 * @param serviceScore
	 *            店铺整体外观评分
	 */
	public void setServiceScore(String serviceScore) {
		this.serviceScore = serviceScore;
	}

	/**
	 * 商铺环境评分
	 * 
	 * @return 商铺环境评分
	 */
	public String getImageScore() {
		return imageScore;
	}

	/**
	 * 商铺环境评分
	 * 
	 * @param imageScore
	 *            商铺环境评分的值
	 */
	public void setImageScore(String imageScore) {
		this.imageScore = imageScore;
	}

	/**
	 * 个数
	 * 
	 * @return 个数
	 */
	public String getNums() {
		return nums;
	}

	/**
	 * 个数
	 * 
	 * @param nums
	 *            个数
	 */
	public void setNums(String nums) {
		this.nums = nums;
	}

	/**
	 * 总分
	 * 
	 * @return 总分
	 */
	public String getTotalScore() {
		return totalScore;
	}

	/**
	 * 总分
	 * 
	 * @param totalScore
	 *            总分
	 */
	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	/**
	 * 品牌名称
	 */
	private String brandName = "";
	/**
	 * 调查时间
	 */
	private String date = "";
	/**
	 * 评分
	 */
	private String scord = "0";

	/**
	 * 品牌名称
	 * 
	 * @return 品牌名称
	 */
	public String getBrandName() {
		return brandName;
	}

	/**
	 * 品牌名称
	 * 
	 * @param brandName
	 *            品牌名称
	 */
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	/**
	 * 调查时间
	 * 
	 * @return 调查时间
	 */
	public String getDate() {
		return date;
	}

	/**
	 * 调查时间
	 * 
	 * @param date
	 *            调查时间
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * 评分
	 * 
	 * @return 评分
	 */
	public String getScord() {
		return scord;
	}

	/**
	 * 评分
	 * 
	 * @param scord
	 *            评分
	 */
	public void setScord(String scord) {
		this.scord = scord;
	}

	/**
	 * 品牌评分展示内容
	 * 
	 * @param lis
	 *            List集合
	 * @return 品牌评分展示内容
	 */
	public static ShopBrandEntity getShopBrandEntity(List<String[]> lis) {
		// Fills only brandName, date and scord. Keys match case-sensitively, unlike the parsers of
		// the other entities, so "UserName" is ignored. The brand name comes from the "userName"
		// key. Fields that are not set keep their defaults ("" or "0").
		ShopBrandEntity data = new ShopBrandEntity();
		String[] value;
		for (int i = 0; i < lis.size(); i++) {
			value = lis.get(i);
			if (value[0].equals("userName")) {
				data.setBrandName(value[1]);
			} else if (value[0].equals("surverTime")) {
				// Keeps at most the first ten characters, so a 19-character value is cut to
				// characters 0 to 9. Shorter values are stored whole, and an empty value stays "".
				if (value[1].length() > 10) {
					data.setDate(value[1].substring(0, 10));
				} else {
					data.setDate(value[1]);
				}
			} else if (value[0].equals("tTotalScore")) {
				// In this parser "tTotalScore" fills scord. The tTotalScore field stays "0" and is
				// only set by getBrandEntityTop.
				data.setScord(value[1]);
			}
		}
		return data;
	}

	/**
	 * 店铺评分展示内容
	 * 
	 * @param lis
	 *            List集合
	 * @return 店铺评分展示内容
	 */
	public static ShopBrandEntity getShopBrandEntityTop(List<String[]> lis) {
		// Fills only the shop-level scores and nums; the brand and taste fields keep "0" or "".
		// Keys are case-sensitive, and a repeated key keeps the last value.
		ShopBrandEntity data = new ShopBrandEntity();
		String[] value;
		for (int i = 0; i < lis.size(); i++) {
			value = lis.get(i);
			if (value[0].equals("shopScore")) {
				data.setShopScore(value[1]);
			} else if (value[0].equals("serviceScore")) {
				data.setServiceScore(value[1]);
			} else if (value[0].equals("totalScore")) {
				data.setTotalScore(value[1]);
			} else if (value[0].equals("imageScore")) {
				data.setImageScore(value[1]);
			} else if (value[0].equals("nums")) {

				data.setNums(value[1]);
			}
		}
		return data;
	}

	/**
	 * 品牌评分展示内容
	 * 
	 * @param lis
	 *            List集合
	 * @return 品牌评分展示内容
	 */
	public static ShopBrandEntity getBrandEntityTop(List<String[]> lis) {
		// Fills only the brand averages; the shop scores, brandName, date and scord keep their
		// defaults. The key rules are the same as in the other two parsers.
		ShopBrandEntity data = new ShopBrandEntity();
		String[] value;
		for (int i = 0; i < lis.size(); i++) {
			value = lis.get(i);
			if (value[0].equals("tTasteScore")) {
				data.settTasteScore(value[1]);
			} else if (value[0].equals("surverNum")) {
				data.setSurverNum(value[1]);
			} else if (value[0].equals("tTotalScore")) {
				data.settTotalScore(value[1]);
			} else if (value[0].equals("tPackageScore")) {
				data.settPackageScore(value[1]);
			} else if (value[0].equals("tPriceScore")) {
				data.settPriceScore(value[1]);
			}
		}
		return data;
	}
}
