package com.lansatro.mobile.cmappconsu.main.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.lansatro.mobile.cmappconsu.intro.activity.IntroMainActivity;
import com.lansatro.mobile.cmappconsu.mine.activity.MineMainActivity;
import com.lansatro.mobile.cmappconsu.school.activity.SchoolMainActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.SeekMainActivity;
import com.lansatro.mobile.cmappconsu.sorders.activity.SOrdersMainActivity;
import com.lansatro.mobile.controls.activity.AbsActivityGroup;
import com.lansatro.mobile.rykForConsumer.R;

/**
 * 主界面：底部五个标签，所有页面都在容器中打开
 */
public class MainActivity extends AbsActivityGroup {

	public static int deviceWidth;									//屏幕宽度（像素）
	public static boolean hasNewMsg = false;						//有未读消息
	public static boolean isGoToAD = false;						//正在显示启动广告

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("action_cmappconsu_show_tab".equals(action)) {
				showNavLayout();
			} else if ("action_cmappconsu_hide_tab".equals(action)) {
				hideNavLayout();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 第一个标签的页面在super.onCreate中打开，它要用到屏幕宽度和这些广播
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		deviceWidth = dm.widthPixels;

		IntentFilter filter = new IntentFilter();
		filter.addAction("action_cmappconsu_show_tab");
		filter.addAction("action_cmappconsu_hide_tab");
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected int[] getRadioButtonIds() {
		return new int[] { R.id.tab_intro, R.id.tab_seek, R.id.tab_sorders, R.id.tab_school, R.id.tab_mine };
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<? extends Activity>[] getClasses() {
		return new Class[] { IntroMainActivity.class, SeekMainActivity.class, SOrdersMainActivity.class,
				SchoolMainActivity.class, MineMainActivity.class };
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.main;
	}

	@Override
	protected int getContainerId() {
		return R.id.mgr_main_layout_container;
	}

	@Override
	protected int getRadioGroupId() {
		return R.id.rdGroup;
	}

	@Override
	protected int getNavLayoutId() {
		return R.id.tab_layout;
	}
}
