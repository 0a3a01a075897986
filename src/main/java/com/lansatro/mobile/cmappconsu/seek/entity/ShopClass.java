/*
 * Holds one shop category, a code and a name; getShopClass builds one from an item's attribute
 * name/value pairs, ignoring case in the names.
 */
package com.lansatro.mobile.cmappconsu.seek.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商家分类实体类
 * 
 */
public class ShopClass implements Serializable {
	/**
	 * 序列化代码
	 */
	private static final long serialVersionUID = 1L;
	// 分类编码
	private String code = "";
	// 分类名称
	private String name = "";

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 解析数据，返回ShopClass对象（属性名不区分大小写，缺少的属性为空串）
	 * 
	 * @param lis
	 *            一个item的属性名与值
	 */
	public static ShopClass getShopClass(List<String[]> lis) {
		ShopClass shopClass = new ShopClass();
		String[] strArray;
		for (int i = 0; i < lis.size(); i++) {
			strArray = lis.get(i);
			// Only the pairs named code and name are used and the others are skipped; with an
			// empty list both fields stay empty strings.
			if (strArray[0].equalsIgnoreCase("code")) {
				shopClass.setCode(strArray[1]);
			} else if (strArray[0].equalsIgnoreCase("name")) {
				shopClass.setName(strArray[1]);
			}
		}
		return shopClass;
	}
}
