/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK, written from the app's calls. No
 * network: initSDK only keeps the application context, and getPlatform hands out one Platform
 * per name.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

	private static Context appContext;
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
		appContext = context.getApplicationContext();
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}
}
