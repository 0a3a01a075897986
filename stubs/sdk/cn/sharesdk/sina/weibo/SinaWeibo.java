/*
 * Stand-in for ShareSDK's platform class cn.sharesdk.sina.weibo.SinaWeibo, written from the app's calls: only its
 * NAME, the platform name given to OnekeyShare.setPlatform.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

	public static final String NAME = "SinaWeibo";
}
