/*
 * Value holder for one popup row (area code, name and points), all starting as "" rather than
 * null.
 */
package com.lansatro.mobile.cmappconsu.intro.entity;

/**
 * 弹出框的一项（区的编码、名称及积分）
 */
public class IntegralPopEntity {

	private String code = "";
	private String name = "";
	// 名称后显示的积分，没有时为""
	private String integral = "";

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

	public String getIntegral() {
		return integral;
	}
}
