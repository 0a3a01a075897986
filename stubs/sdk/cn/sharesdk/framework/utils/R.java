/*
 * Stand-in for ShareSDK's helper cn.sharesdk.framework.utils.R, written from the app's calls:
 * dp to pixels, and a drawable's id by name in the app's resources (0 when there is none).
 */
package cn.sharesdk.framework.utils;

import android.content.Context;

public class R {

	public static int dipToPx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	public static int getBitmapRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
