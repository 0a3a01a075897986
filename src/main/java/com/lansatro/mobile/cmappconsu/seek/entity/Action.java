/*
 * Carries one message string, which getAction fills from the value paired with a reInfo key,
 * ignoring other pairs.
 */
package com.lansatro.mobile.cmappconsu.seek.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 关于校验的实体类
 * 
 */
public class Action implements Serializable {
	/**
	 * 序列化代码
	 */
	private static final long serialVersionUID = 1L;
	// 信息
	private String reInfo;

	public String getReInfo() {
		return reInfo;
	}

	public void setReInfo(String reInfo) {
		this.reInfo = reInfo;
	}

	public static Action getAction(List<String[]> lis) {
		Action action = new Action();
		String[] strArray;
		for (int i = 0; i < lis.size(); i++) {
			strArray = lis.get(i);
			// Matching ignores case; a repeated key keeps the last value, and with no such key
			// reInfo stays null.
			if (strArray[0].equalsIgnoreCase("reInfo")) {
				action.setReInfo(strArray[1]);
			}
		}
		return action;
	}

}
