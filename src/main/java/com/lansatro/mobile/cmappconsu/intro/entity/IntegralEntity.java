/*
 * Serializable value object for one item that can be redeemed with points, along with the rule and
 * source it belongs to. It has no logic: every property is a string read and written through a
 * plain getter/setter pair, and nothing here converts or checks the values.
 */
package com.lansatro.mobile.cmappconsu.intro.entity;

import java.io.Serializable;

public class IntegralEntity implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across compatible edits to the
	 * class. Changing it makes existing serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Like every other field, the three grid fields start as an empty string, so unset values read
	 * back as "" rather than null.
	 */
	private String gridBrandUrl = "";
	private String gridImgUrl = "";
	private String gridName = "";
	// 兑换物品ID
	private String presentId = "";
	// 兑换规则表的ID
	private String ruleId = "";
	// 兑换物品名称
	private String presentName = "";
	// 兑换物品所需的积分
	private String points = "";
	// 兑换物品描述介绍
	private String presentCont = "";
	// 兑换物品的图片URL
	private String presentUrl = "";
	// 兑换规则描述
	private String ruleDesc = "";

	/**
	 * Held as text, like points; nothing in this class parses or validates either value.
	 */
	private String presentPrice = "";

	// 兑换来源名称
	private String changeSrcName = "";
	// 单位
	private String unit = "";

	public String getGridBrandUrl() {
		return gridBrandUrl;
	}

	public void setGridBrandUrl(String gridBrandUrl) {
		this.gridBrandUrl = gridBrandUrl;
	}

	public String getGridName() {
		return gridName;
	}

	public void setGridName(String gridName) {
		this.gridName = gridName;
	}

	public String getGridImgUrl() {
		return gridImgUrl;
	}

	public void setGridImgUrl(String gridImgUrl) {
		this.gridImgUrl = gridImgUrl;
	}

	public String getPresentId() {
		return presentId;
	}

	public void setPresentId(String presentId) {
		this.presentId = presentId;
	}

	public String getRuleId() {
		return ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	public String getPresentName() {
		return presentName;
	}

	public void setPresentName(String presentName) {
		this.presentName = presentName;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getPresentCont() {
		return presentCont;
	}

	public void setPresentCont(String presentCont) {
		this.presentCont = presentCont;
	}

	public String getPresentUrl() {
		return presentUrl;
	}

	public void setPresentUrl(String presentUrl) {
		this.presentUrl = presentUrl;
	}

	public String getRuleDesc() {
		return ruleDesc;
	}

	public void setRuleDesc(String ruleDesc) {
		this.ruleDesc = ruleDesc;
	}

	public String getPresentPrice() {
		return presentPrice;
	}

	public void setPresentPrice(String presentPrice) {
		this.presentPrice = presentPrice;
	}

	public String getChangeSrcName() {
		return changeSrcName;
	}

	public void setChangeSrcName(String changeSrcName) {
		this.changeSrcName = changeSrcName;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}
