/*
 * Holds one sort option, a number and a display name, shared by shop and cigarette sorting;
 * getOrderType builds one from a parsed item's name/value pairs.
 */
package com.lansatro.mobile.cmappconsu.seek.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 排序方式实体类（商家排序与卷烟排序共用）
 * 
 */
public class OrderType implements Serializable {
	/**
	 * 序列化代码
	 */
	private static final long serialVersionUID = 1L;
	// 排序编号
	private String orderNo = "";
	// 排序名称
	private String orderName = "";

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	/**
	 * 解析数据，返回OrderType对象（属性名不区分大小写，缺少的属性为空串）
	 * 
	 * @param lis
	 *            一个item的属性名与值
	 */
	public static OrderType getOrderType(List<String[]> lis) {
		OrderType orderType = new OrderType();
		String[] strArray;
		for (int i = 0; i < lis.size(); i++) {
			strArray = lis.get(i);
			// Each pair is {name, value}; unknown names are skipped, and when a name repeats the
			// last value wins, e.g. orderNo given twice keeps the second.
			if (strArray[0].equalsIgnoreCase("orderNo")) {
				orderType.setOrderNo(strArray[1]);
			} else if (strArray[0].equalsIgnoreCase("orderName")) {
				orderType.setOrderName(strArray[1]);
			}
		}
		return orderType;
	}
}
