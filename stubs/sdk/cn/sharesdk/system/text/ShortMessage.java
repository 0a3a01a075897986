/*
 * Stand-in for ShareSDK's platform class cn.sharesdk.system.text.ShortMessage, written from the app's calls: only its
 * NAME, the platform name given to OnekeyShare.setPlatform.
 */
package cn.sharesdk.system.text;

public class ShortMessage {

	public static final String NAME = "ShortMessage";
}
