/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform, written from the app's calls: the
 * platform a share went to, as handed to a PlatformActionListener.
 */
package cn.sharesdk.framework;

public class Platform {

	/** The action code of a share, as passed to PlatformActionListener. */
	public static final int ACTION_SHARE = 9;

	private final String name;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
