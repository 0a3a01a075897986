/*
 * Stand-in for ShareSDK's platform class cn.sharesdk.wechat.friends.Wechat, written from the app's calls: only its
 * NAME, the platform name given to OnekeyShare.setPlatform.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {

	public static final String NAME = "Wechat";
}
