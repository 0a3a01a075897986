/*
 * Value holder for one prize record, built by getPrize from the name/value pairs of a parsed
 * server item; the count and date stay strings exactly as received.
 */
package com.lansatro.mobile.cmappconsu.intro.entity;

import java.util.List;

/**
 * 用户的中奖记录
 */
public class Prize {

	// 奖品名称
	private String giftName = "";
	// 奖品数量
	private String giftNumber = "";
	// 摇奖日期
	private String shakeDate = "";

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public String getGiftNumber() {
		return giftNumber;
	}

	public void setGiftNumber(String giftNumber) {
		this.giftNumber = giftNumber;
	}

	public String getShakeDate() {
		return shakeDate;
	}

	public void setShakeDate(String shakeDate) {
		this.shakeDate = shakeDate;
	}

	/**
	 * Reads giftName, giftNumber and shakeDate, matched ignoring case. Other names are dropped
	 * and a missing one stays "".
	 */
	public static Prize getPrize(List<String[]> list) {
		// Names sit at index 0 and values at index 1. A repeated name overwrites, so the last
		// giftName pair wins, and an empty list leaves all three fields "".
		Prize prize = new Prize();
		for (int i = 0; i < list.size(); i++) {
			String[] p = list.get(i);
			if (p[0].equalsIgnoreCase("giftName")) {
				prize.setGiftName(p[1]);
			} else if (p[0].equalsIgnoreCase("giftNumber")) {
				prize.setGiftNumber(p[1]);
			} else if (p[0].equalsIgnoreCase("shakeDate")) {
				prize.setShakeDate(p[1]);
			}
		}
		return prize;
	}
}
