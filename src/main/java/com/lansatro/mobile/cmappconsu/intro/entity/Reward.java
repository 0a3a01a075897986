/*
 * Holds the image URL and scope remark for one reward. getReward fills them from key/value pairs
 * whose keys are matched while ignoring case.
 */
package com.lansatro.mobile.cmappconsu.intro.entity;

import java.util.List;

/**
 * 奖品库存查询
 * 
 */
public class Reward {

	// 奖品明细介绍页的图片URL
	private String giftImage;
	// 积分适用范围的描述
	private String remark;

	public String getGiftImage() {
		return giftImage;
	}

	public void setGiftImage(String giftImage) {
		this.giftImage = giftImage;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Both fields start as null and stay null when their key is absent. A later duplicate key
	 * overwrites the earlier value.
	 */
	public static Reward getReward(List<String[]> list) {
		Reward reward = new Reward();
		for (int i = 0; i < list.size(); i++) {
			String[] p = list.get(i);
			if (p[0].equalsIgnoreCase("giftImage")) {
				reward.setGiftImage(p[1]);
			} else if (p[0].equalsIgnoreCase("remark")) {
				reward.setRemark(p[1]);
			}
		}
		return reward;
	}
}
