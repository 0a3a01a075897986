/*
 * Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare, written from the app's calls. No
 * network and no edit page: show() gathers the share's fields, reports the share to its
 * PlatformActionListener (setCallback) through onComplete with those fields, and tells the user
 * with a toast, as the notification set by setNotification would.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {

	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private PlatformActionListener callback;
	private String notificationTitle;
	private boolean silent = false;

	public void setNotification(int icon, String title) {
		params.put("notificationIcon", icon);
		notificationTitle = title;
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	/** Silent skips the edit page in the real SDK; the stand-in has none either way. */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setPlatform(String platform) {
		params.put("platform", platform);
	}

	/** The listener told of the share's outcome. */
	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		String name = (String) params.get("platform");
		Platform platform = ShareSDK.getPlatform(context, name);
		if (callback != null) {
			// The listener's res map here holds the share's own fields. In the real SDK,
			// onComplete gets the platform's reply.
			callback.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>(params));
		}
		String title = notificationTitle != null ? notificationTitle + "：" : "";
		Toast.makeText(context, title + "分享成功", Toast.LENGTH_SHORT).show();
	}
}
