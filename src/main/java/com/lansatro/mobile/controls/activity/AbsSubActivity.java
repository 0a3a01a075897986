/*
 * Base for pages hosted inside an AbsActivityGroup tab container, where opening another sub page
 * and going back both go through the group instead of the system activity stack. Each opened page
 * carries its opener's class name in the "fromSubActivity" extra, which goback reads to return
 * there. Pages opened for a result also keep a reference to the opener, so gobackWithResult can
 * hand the result straight to its onActivityResult.
 */
package com.lansatro.mobile.controls.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

/**
 * 标签组中的子页面：页面间的跳转与返回都在 AbsActivityGroup 的容器里完成
 */
public abstract class AbsSubActivity extends Activity {

	protected ProgressDialog progress;

	private AbsSubActivity requestSubActivity;						//以startActivityForResult打开本页面的页面

	public void setRequestSubActivity(AbsSubActivity requestSubActivity) {
		this.requestSubActivity = requestSubActivity;
	}

	/**
	 * 返回打开本页面的页面（"fromSubActivity"），没有时返回当前标签的首页
	 */
	public void goback() {
		AbsActivityGroup group = (AbsActivityGroup) getParent();
		String from = getIntent().getStringExtra("fromSubActivity");
		Intent intent = new Intent();
		// With no opener recorded, the target is the class whose index matches the checked radio
		// button id, which is the tab's own first page.
		if (from == null || from.equals("")) {
			int[] ids = group.getRadioButtonIds();
			for (int i = 0; i < ids.length; i++) {
				if (ids[i] == group.getCheckedRadioButtonId()) {
					intent.setClass(this, group.getClasses()[i]);
				}
			}
		} else {
			intent.setClassName(this, from);
		}
		group.launchActivity(intent);
	}

	public void gobackWithResult(int resultCode, Intent data) {
		goback();
		if (requestSubActivity != null) {
			requestSubActivity.onActivityResult(getIntent().getIntExtra("requestCode", 0), resultCode, data);
		}
	}

	public void startActivity(Intent intent, String fromSubActivity) {
		intent.putExtra("fromSubActivity", fromSubActivity);
		((AbsActivityGroup) getParent()).launchNewActivity(intent);
	}

	@Override
	public void startActivity(Intent intent) {
		if (isSubActivity(intent)) {
			startActivity(intent, getClass().getName());
		} else {
			super.startActivity(intent);
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if (isSubActivity(intent)) {
			intent.putExtra("fromSubActivity", getClass().getName());
			((AbsActivityGroup) getParent()).launchNewActivityForResult(this, intent, requestCode);
		} else {
			super.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * 本应用的子页面在标签组里打开；拨号、拍照、相册等系统页面交给Android
	 */
	private boolean isSubActivity(Intent intent) {
		if (!(getParent() instanceof AbsActivityGroup) || intent.getComponent() == null) {
			return false;
		}
		try {
			// Loads the target class by name to decide; a class that cannot be found counts as a
			// system page and is handed to Android.
			return AbsSubActivity.class.isAssignableFrom(Class.forName(intent.getComponent().getClassName()));
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
