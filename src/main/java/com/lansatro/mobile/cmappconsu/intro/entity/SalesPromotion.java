/*
 * Builds one promotion message from key/value string pairs and holds it as a serializable bean.
 * getSalesPromotion keeps the title, id, body and publish time as received. It turns each of the
 * five image values into a full address by putting a fixed image-server base string in front of
 * it.
 */
package com.lansatro.mobile.cmappconsu.intro.entity;

import java.io.Serializable;
import java.util.List;

public class SalesPromotion implements Serializable {
	/**
	 * An explicit serialVersionUID ties serialized instances to this value. It should change only
	 * when the serialized form becomes incompatible.
	 */
	private static final long serialVersionUID = 7289985549006517880L;

	// 消息ID
	private String msgId;

	// 发布时间
	private String publishTime;

	// 消息主题
	private String msgTitle;

	// 消息主体
	private String msgCont;

	// 图片路径1
	private String MsgImg01;

	// 图片路径2
	private String MsgImg02;

	// 图片路径3
	private String MsgImg03;

	// 图片路径4
	private String MsgImg04;

	// 图片路径5
	private String MsgImg05;

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public String getMsgCont() {
		return msgCont;
	}

	public void setMsgCont(String msgCont) {
		this.msgCont = msgCont;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	/**
	 * The image fields begin with a capital M, but the getters and setters use ordinary camel
	 * case, so bean introspection still sees properties msgImg01 to msgImg05.
	 */
	public String getMsgImg01() {
		return MsgImg01;
	}

	public void setMsgImg01(String MsgImg01) {
		this.MsgImg01 = MsgImg01;
	}

	public String getMsgImg02() {
		return MsgImg02;
	}

	public void setMsgImg02(String MsgImg02) {
		this.MsgImg02 = MsgImg02;
	}

	public String getMsgImg03() {
		return MsgImg03;
	}

	public void setMsgImg03(String MsgImg03) {
		this.MsgImg03 = MsgImg03;
	}

	public String getMsgImg04() {
		return MsgImg04;
	}

	public void setMsgImg04(String MsgImg04) {
		this.MsgImg04 = MsgImg04;
	}

	public String getMsgImg05() {
		return MsgImg05;
	}

	public void setMsgImg05(String MsgImg05) {
		this.MsgImg05 = MsgImg05;
	}

	/**
	 * Unlike the other parsers in this package, keys are compared with equals, so case matters and
	 * "msgtitle" is ignored. All fields start as null and stay null if their key is absent.
	 */
	public static SalesPromotion getSalesPromotion(List<String[]> valueList) {
		SalesPromotion data = new SalesPromotion();
		for (int i = 0; i < valueList.size(); i++) {
			String[] value = valueList.get(i);
			if (value[0].equals("msgTitle")) {
				data.setMsgTitle(value[1]);
			} else if (value[0].equals("msgId")) {
				data.setMsgId(value[1]);
			} else if (value[0].equals("msgCont")) {
				data.setMsgCont(value[1]);
			} else if (value[0].equals("publishTime")) {
				data.setPublishTime(value[1]);
			} else if (value[0].equals("msgImg01")) {
				// Prefixing is unconditional: a value "a.jpg" becomes the base string followed by
				// "a.jpg". There is no check for an empty value or a leading slash.
				data.setMsgImg01("http://www.img-host.example:18000/assets/" + value[1]);
			} else if (value[0].equals("msgImg02")) {
				data.setMsgImg02("http://www.img-host.example:18000/assets/" + value[1]);
			} else if (value[0].equals("msgImg03")) {
				data.setMsgImg03("http://www.img-host.example:18000/assets/" + value[1]);
			} else if (value[0].equals("msgImg04")) {
				data.setMsgImg04("http://www.img-host.example:18000/assets/" + value[1]);
			} else if (value[0].equals("msgImg05")) {
				data.setMsgImg05("http://www.img-host.example:18000/assets/" + value[1]);
			}
		}
		return data;
	}
}
