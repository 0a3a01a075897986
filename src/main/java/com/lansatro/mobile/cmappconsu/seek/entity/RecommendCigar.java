/*
 * Holds one recommended cigarette product shown for a shop, with every attribute kept as a String
 * that starts empty rather than null. The static getRecommendCigar builds an instance from a list
 * of key/value string pairs, routing each pair to the matching setter. All other accessors are
 * plain field reads and writes. Being Serializable with a fixed serialVersionUID of 1, an instance
 * can go through Java serialization.
 */
package com.lansatro.mobile.cmappconsu.seek.entity;

import com.lansatro.mobile.cmappconsu.common.Constant;

import java.io.Serializable;
import java.util.List;

/**
 * 商铺附近卷烟推荐的实体类,注意，继承序列化
 * 
 * 
 */
public class RecommendCigar implements Serializable {
	/**
	 * 序列化的代码
	 */

	private static final long serialVersionUID = 1L;

	// brandName表示品牌名称
	private String brandName = "";
	// retailPrice表示零售价格
	private String retailPrice = "";
	// qtyTar表示焦油量
	private String qtyTar = "";
	// brandId表示品牌的ID
	private String brandId = "";
	// 品牌的图片路径
	private String picUrl = "";
	// 供货商名称
	private String supplierName = "";
	// 口感特征
	private String totalFeature = "";
	// 卷烟包装样式名称
	private String brandPackstyleName = "";
	// 烟包颜色
	private String mainPackColor = "";
	//口感评分总分
	private String tTotalScore="";
	
	/**
	 * 调查次数
	 */
	private String surverNum="";

	/**
	 * 调查次数
	 * @return 调查次数
	 */
	public String getSurverNum() {
		// Survey count is kept as a String and is never parsed as a number here, so any text from
		// the server is accepted.
		return surverNum;
	}

	/**
	 * 调查次数
	 * @param surverNum 调查次数
	 */
	public void setSurverNum(String surverNum) {
		this.surverNum = surverNum;
	}

	/**
	 * 口感评分总分
	 * 
	 * @return 口感评分总分
	 */
	public String gettTotalScore() {
		return tTotalScore;
	}

	/**
	 * 口感评分总分
	 * 
	 * @param tTotalScore
	 *            口感评分总分
	 */
	public void settTotalScore(String tTotalScore) {
		this.tTotalScore = tTotalScore;
	}

	/**
	 * 获取供货商名称
	 * 
	 * @return 供货商名称
	 */
	public String getSupplierName() {
		return supplierName;
	}

	/**
	 * 设置供货商名称
	 * 
	 * @param supplierName
	 *            供货商名称
	 */
	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	/**
	 * 获取卷烟特征
	 * 
	 * @return 特征
	 */
	public String getTotalFeature() {
		return totalFeature;
	}

	/**
	 * 设置卷烟的口感特征
	 * 
	 * @param totalFeature
	 *            口感特征
	 */
	public void setTotalFeature(String totalFeature) {
		this.totalFeature = totalFeature;
	}

	/**
	 * Pack style name, filled from the brandPackstyleName key by getRecommendCigar.
	 */
	public String getBrandPackstyleName() {
		return brandPackstyleName;
	}

	/**
	 * 设置卷烟包装样式
	 * 
	 * @param brandPackstyleName
	 *            品牌包装样式名称
	 */
	public void setBrandPackstyleName(String brandPackstyleName) {
		this.brandPackstyleName = brandPackstyleName;
	}

	/**
	 * 获取卷烟的烟包颜色
	 * 
	 * @return 烟包颜色
	 */
	public String getMainPackColor() {
		return mainPackColor;
	}

	/**
	 * 设置卷烟的主色调
	 * 
	 * @param mainPackColor
	 *            颜色
	 */
	public void setMainPackColor(String mainPackColor) {
		this.mainPackColor = mainPackColor;
	}

	/**
	 * 获取品牌ID
	 * 
	 * @return 品牌ID
	 */
	public String getBrandId() {
		return brandId;
	}

	/**
	 * 设置品牌ID
	 * 
	 * @param brandId
	 *            品牌ID的值
	 */
	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	/**
	 * 获取品牌名称
	 * 
	 * @return 品牌名称
	 */
	public String getBrandName() {
		return brandName;
	}

	/**
	 * 设置品牌名称
	 * 
	 * @param brandName
	 *            名称
	 */
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	/**
	 * 获取零售价格
	 * 
	 * @return 零售价格
	 */
	public String getRetailPrice() {
		return retailPrice;
	}

	/**
	 * 设置零售价格
	 * 
	 * @param retailPrice
	 *            零售价格的值
	 */
	public void setRetailPrice(String retailPrice) {
		this.retailPrice = retailPrice;
	}

	/**
	 * 获取焦油量
	 * 
	 * @return 焦油量
	 */
	public String getQtyTar() {
		return qtyTar;
	}

	/**
	 * 设置焦油量
	 * 
	 * @param qtyTar
	 *            焦油量的值
	 */
	public void setQtyTar(String qtyTar) {
		this.qtyTar = qtyTar;
	}

	/**
	 * 获取图片路径
	 * 
	 * @return 图片路径
	 */
	public String getPicUrl() {
		return picUrl;
	}

	/**
	 * 设置图片路径
	 * 
	 * @param picUrl
	 *            图片路径
	 */
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	/**
	 * 解析数据，返回RecommendCigar对象
	 * 
	 * @param lis
	 *            message
	 */
	public static RecommendCigar getRecommendCigar(List<String[]> lis) {
		// Starting from defaults means any field whose key is absent from the list stays an empty
		// string rather than null.
		RecommendCigar recommendCigar = new RecommendCigar();
		String[] strArray;
		// Each entry is a pair with the key at index 0 and the value at index 1; keys are compared
		// ignoring case, unmatched keys are skipped, and a repeated key overwrites the earlier
		// value.
		for (int i = 0; i < lis.size(); i++) {
			strArray = lis.get(i);
			if (strArray[0].equalsIgnoreCase("brandName")) {
				recommendCigar.setBrandName(strArray[1]);
			} else if (strArray[0].equalsIgnoreCase("retailPrice")) {
				recommendCigar.setRetailPrice(strArray[1]);
			} else if (strArray[0].equalsIgnoreCase("qtyTar")) {
				recommendCigar.setQtyTar(strArray[1]);
			} else if (strArray[0].equalsIgnoreCase("brandId")) {
				recommendCigar.setBrandId(strArray[1]);
			} else if (strArray[0].equalsIgnoreCase("picUrl")) {
				// Only the picture value is transformed: it goes through Constant.getImgFullPath
				// before storing, while every other value is stored exactly as received.
				recommendCigar.setPicUrl(Constant.getImgFullPath(strArray[1]));
			}  else if (strArray[0].equalsIgnoreCase("supplierName")) {
				recommendCigar.setSupplierName(strArray[1]);
			}else if (strArray[0].equalsIgnoreCase("totalFeature")) {
				recommendCigar.setTotalFeature(strArray[1]);
			}else if (strArray[0].equalsIgnoreCase("brandPackstyleName")) {
				recommendCigar.setBrandPackstyleName(strArray[1]);
			}else if (strArray[0].equalsIgnoreCase("mainPackColor")) {
				recommendCigar.setMainPackColor(strArray[1]);
			}else if (strArray[0].equalsIgnoreCase("tTotalScore")) {
				// The key tTotalScore matches the field name, so its accessors are spelled
				// settTotalScore and gettTotalScore with the lowercase t kept.
				recommendCigar.settTotalScore(strArray[1]);
			}else if (strArray[0].equalsIgnoreCase("surverNum")) {
				recommendCigar.setSurverNum(strArray[1]);
			}
		}
		// An empty list yields an instance with every field still empty.
		return recommendCigar;
	}
}
