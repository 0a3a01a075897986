/*
 * Stand-in for ShareSDK's platform class cn.sharesdk.wechat.favorite.WechatFavorite, written from the app's calls: only its
 * NAME, the platform name given to OnekeyShare.setPlatform.
 */
package cn.sharesdk.wechat.favorite;

public class WechatFavorite {

	public static final String NAME = "WechatFavorite";
}
