/*
 * Builds one announcement record from a list of key/value string pairs and exposes it through
 * getters and setters. getIntros routes each pair by its key, ignoring case. Only the two picture
 * keys are passed through Constant.getImgFullPath; every other value is stored as received. No
 * serialVersionUID is declared, so the runtime derives one from the class shape.
 */
package com.lansatro.mobile.cmappconsu.intro.entity;

import com.lansatro.mobile.cmappconsu.common.Constant;

import java.io.Serializable;
import java.util.List;

public class Intro implements Serializable{
	// 通告ID
	private String actId = "";
	// 通告主题
	private String actTitle = "";
	// 通告内容
	private String actCont = "";
	// 开始时间
	private String beginTime = "";
	// 结束时间
	private String endTime = "";
	// 通告地址URL
	private String actUrl = "";
	// 通告缩略图路径URL
	private String actPicUrl = "";
	// 通告图片路径URL
	private String actImgUrl = "";
	// 数据列表标识
	private String actNum = "0";

	/**
	 * An empty list returns an Intro whose fields keep their defaults: "" for the text fields and
	 * "0" for actNum. Each array needs the key at index 0 and the value at index 1. A repeated key
	 * ends with its last value.
	 */
	public static Intro getIntros(List<String[]> valueList) {
		Intro data = new Intro();
		for (int i = 0; i < valueList.size(); i++) {
			String[] s = valueList.get(i);
			if (s[0].equalsIgnoreCase("actId")) {
				data.setActId(s[1]);
			} else if (s[0].equalsIgnoreCase("actTitle")) {
				data.setActTitle((s[1]));
			} else if (s[0].equalsIgnoreCase("actCont")) {
				data.setActCont((s[1]));
			} else if (s[0].equalsIgnoreCase("beginTime")) {
				data.setBeginTime((s[1]));
			} else if (s[0].equalsIgnoreCase("endTime")) {
				data.setEndTime((s[1]));
			} else if (s[0].equalsIgnoreCase("actUrl")) {
				data.setActUrl((s[1]));
			} else if (s[0].equalsIgnoreCase("actCont")) {
				data.setActCont((s[1]));
			} else if (s[0].equalsIgnoreCase("actPicUrl")) {
				// Only actPicUrl and actImgUrl are expanded to full paths; actUrl is stored
				// exactly as received.
				data.setActPicUrl(Constant.getImgFullPath(s[1]));
			} else if (s[0].equalsIgnoreCase("actImgUrl")) {
				// "/" 表示没有图片，使用默认图片
				if (s[1].equals("/")) {
					// The check uses exact equality, so " /" or an empty value does not get the
					// placeholder and is passed through getImgFullPath instead.
					data.setActImgUrl(Constant.getImgFullPath("/uniService/resource/MobileSys/other/nopic.png"));
				} else {
					data.setActImgUrl(Constant.getImgFullPath(s[1]));
				}
			} else if (s[0].equalsIgnoreCase("actNum")) {
				data.setActNum((s[1]));
			}
		}

		return data;
	}

	public String getActId() {
		return actId;
	}

	public void setActId(String actId) {
		this.actId = actId;
	}

	public String getActTitle() {
		return actTitle;
	}

	public void setActTitle(String actTitle) {
		this.actTitle = actTitle;
	}

	public String getActCont() {
		return actCont;
	}

	public void setActCont(String actCont) {
		this.actCont = actCont;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getActUrl() {
		return actUrl;
	}

	public void setActUrl(String actUrl) {
		this.actUrl = actUrl;
	}

	public String getActPicUrl() {
		return actPicUrl;
	}

	public void setActPicUrl(String actPicUrl) {
		this.actPicUrl = actPicUrl;
	}

	public String getActImgUrl() {
		return actImgUrl;
	}

	public void setActImgUrl(String actImgUrl) {
		this.actImgUrl = actImgUrl;
	}

	public String getActNum() {
		return actNum;
	}

	public void setActNum(String actNum) {
		this.actNum = actNum;
	}

}
