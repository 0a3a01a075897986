/*
 * Holds one distance band's code and name as strings that start empty; getDistanceRange fills them
 * from one parsed item's attribute pairs, matching names case-insensitively.
 */
package com.lansatro.mobile.cmappconsu.seek.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 距离区段实体类
 * 
 */
public class DistanceRange implements Serializable {
	/**
	 * 序列化代码
	 */
	private static final long serialVersionUID = 1L;
	// 距离区段编码
	private String disCode = "";
	// 距离区段名称
	private String disName = "";

	public String getDisCode() {
		return disCode;
	}

	public void setDisCode(String disCode) {
		this.disCode = disCode;
	}

	public String getDisName() {
		return disName;
	}

	public void setDisName(String disName) {
		this.disName = disName;
	}

	/**
	 * 解析数据，返回DistanceRange对象（属性名不区分大小写，缺少的属性为空串）
	 * 
	 * @param lis
	 *            一个item的属性名与值
	 */
	public static DistanceRange getDistanceRange(List<String[]> lis) {
		DistanceRange distanceRange = new DistanceRange();
		String[] strArray;
		for (int i = 0; i < lis.size(); i++) {
			strArray = lis.get(i);
			// Later duplicates overwrite earlier ones, and each pair needs at least two elements
			// and a non-null name, or the loop throws.
			if (strArray[0].equalsIgnoreCase("disCode")) {
				distanceRange.setDisCode(strArray[1]);
			} else if (strArray[0].equalsIgnoreCase("disName")) {
				distanceRange.setDisName(strArray[1]);
			}
		}
		return distanceRange;
	}
}
