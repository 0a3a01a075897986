/*
 * Stand-in for ShareSDK's platform class cn.sharesdk.wechat.moments.WechatMoments, written from the app's calls: only its
 * NAME, the platform name given to OnekeyShare.setPlatform.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {

	public static final String NAME = "WechatMoments";
}
