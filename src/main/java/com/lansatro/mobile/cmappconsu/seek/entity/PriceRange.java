/*
 * Holds one price band, with start price, end price and display name all kept as strings;
 * getPriceRange fills one from a parsed item's name/value pairs.
 */
package com.lansatro.mobile.cmappconsu.seek.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 价格区段实体类
 * 
 */
public class PriceRange implements Serializable {
	/**
	 * 序列化代码
	 */
	private static final long serialVersionUID = 1L;
	// 起始价格
	private String sPrice = "";
	// 结束价格
	private String ePrice = "";
	// 区段名称
	private String priceName = "";

	public String getsPrice() {
		return sPrice;
	}

	public void setsPrice(String sPrice) {
		this.sPrice = sPrice;
	}

	public String getePrice() {
		return ePrice;
	}

	public void setePrice(String ePrice) {
		this.ePrice = ePrice;
	}

	public String getPriceName() {
		return priceName;
	}

	public void setPriceName(String priceName) {
		this.priceName = priceName;
	}

	/**
	 * 解析数据，返回PriceRange对象（属性名不区分大小写，缺少的属性为空串）
	 * 
	 * @param lis
	 *            一个item的属性名与值
	 */
	public static PriceRange getPriceRange(List<String[]> lis) {
		PriceRange priceRange = new PriceRange();
		String[] strArray;
		for (int i = 0; i < lis.size(); i++) {
			strArray = lis.get(i);
			// Names are matched ignoring case, so "SPRICE" and "sprice" both set the start price;
			// a name that matches none of the three is skipped, and a repeated name keeps its last
			// value.
			if (strArray[0].equalsIgnoreCase("sPrice")) {
				priceRange.setsPrice(strArray[1]);
			} else if (strArray[0].equalsIgnoreCase("ePrice")) {
				priceRange.setePrice(strArray[1]);
			} else if (strArray[0].equalsIgnoreCase("priceName")) {
				priceRange.setPriceName(strArray[1]);
			}
		}
		// Attributes missing from the list leave the empty-string defaults rather than null.
		return priceRange;
	}
}
