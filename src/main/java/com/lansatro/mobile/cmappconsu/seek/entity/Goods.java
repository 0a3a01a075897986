/*
 * Holds one cigarette or promotional item sold by a shop: its name, id, image address and price,
 * all strings that start empty. getGoods fills them from parsed attribute pairs, matching names
 * case-insensitively. Every image path is turned into a full address through
 * Constant.getImgFullPath.
 */
package com.lansatro.mobile.cmappconsu.seek.entity;

import com.lansatro.mobile.cmappconsu.common.Constant;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺在售卷烟及优惠商品的实体类
 * 
 */
public class Goods implements Serializable {
	/**
	 * 序列化代码
	 */
	private static final long serialVersionUID = 1L;
	// 品牌名称
	private String brandName = "";
	// 品牌ID
	private String brandId = "";
	// 图片路径（完整地址）
	private String imgUrl = "";
	// 价格
	private String brandPrice = "";

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getBrandPrice() {
		return brandPrice;
	}

	public void setBrandPrice(String brandPrice) {
		this.brandPrice = brandPrice;
	}

	/**
	 * 解析数据，返回Goods对象（属性名不区分大小写，缺少的属性为空串）
	 * 
	 * @param lis
	 *            一个item的属性名与值
	 */
	public static Goods getGoods(List<String[]> lis) {
		Goods goods = new Goods();
		String[] strArray;
		for (int i = 0; i < lis.size(); i++) {
			strArray = lis.get(i);
			if (strArray[0].equalsIgnoreCase("brandName")) {
				goods.setBrandName(strArray[1]);
			} else if (strArray[0].equalsIgnoreCase("brandId")) {
				goods.setBrandId(strArray[1]);
			} else if (strArray[0].equalsIgnoreCase("imgUrl")) {
				// 与ShopInfo相同：单独的"/"表示没有图片，使用默认图片
				if (strArray[1].equals("/")) {
					goods.setImgUrl(Constant.getImgFullPath("/uniService/resource/MobileSys/other/nopic.png"));
				} else {
					goods.setImgUrl(Constant.getImgFullPath(strArray[1]));
				}
			} else if (strArray[0].equalsIgnoreCase("brandPrice")) {
				// The price stays as the text received; nothing here parses or formats it.
				goods.setBrandPrice(strArray[1]);
			}
		}
		return goods;
	}
}
