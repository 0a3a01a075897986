/*
 * Stand-in for ShareSDK's platform class cn.sharesdk.tencent.weibo.TencentWeibo, written from the app's calls: only its
 * NAME, the platform name given to OnekeyShare.setPlatform.
 */
package cn.sharesdk.tencent.weibo;

public class TencentWeibo {

	public static final String NAME = "TencentWeibo";
}
