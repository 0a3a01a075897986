/*
 * Maps a list of key/value string pairs onto one consumption record whose field names differ from
 * the keys: qtyConsume fills brandCount, amtConsume fills brandPrice, calDate fills scanDate and
 * gainPoints fills brandScore.
 */
package com.lansatro.mobile.cmappconsu.intro.entity;

import java.util.List;

public class ConsumeRecord {
	/**
	 * These four fields have no initializer, so their getters return null when the list lacks the
	 * matching key.
	 */
	private String brandName;
	private String brandCount;
	private String brandPrice;
	private String scanDate;
	// 品牌对应的消费积分值
	private String brandScore = "0";

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getBrandCount() {
		return brandCount;
	}

	public void setBrandCount(String brandCount) {
		this.brandCount = brandCount;
	}

	public String getBrandPrice() {
		return brandPrice;
	}

	public void setBrandPrice(String brandPrice) {
		this.brandPrice = brandPrice;
	}

	public String getScanDate() {
		return scanDate;
	}

	public void setScanDate(String scanDate) {
		this.scanDate = scanDate;
	}

	public String getBrandScore() {
		return brandScore;
	}

	public void setBrandScore(String brandScore) {
		this.brandScore = brandScore;
	}

	/**
	 * Pairs are read in list order with case ignored, and a repeated key keeps its last value.
	 * brandScore stays "0" when no gainPoints pair is present.
	 */
	public static ConsumeRecord getConsumeRecord(List<String[]> list) {
		ConsumeRecord consumeRecord = new ConsumeRecord();
		for (int i = 0; i < list.size(); i++) {
			String[] p = list.get(i);
			if (p[0].equalsIgnoreCase("brandName")) {
				consumeRecord.setBrandName((p[1]));
			} else if (p[0].equalsIgnoreCase("qtyConsume")) {
				consumeRecord.setBrandCount(p[1]);
			} else if (p[0].equalsIgnoreCase("amtConsume")) {
				consumeRecord.setBrandPrice(p[1]);
			} else if (p[0].equalsIgnoreCase("calDate")) {
				consumeRecord.setScanDate(p[1]);
			} else if (p[0].equalsIgnoreCase("gainPoints")) {
				consumeRecord.setBrandScore(p[1]);
			}
		}
		return consumeRecord;
	}
}
