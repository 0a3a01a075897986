/*
 * Holds the running Application in a static field and creates a Setting and a BMapManager in
 * onCreate, handing both out through getters.
 */
package com.lansatro.mobile.cmappconsu.main.activity;

import android.annotation.SuppressLint;
import android.app.Application;

import com.baidu.mapapi.BMapManager;
import com.lansatro.mobile.cmappconsu.common.Setting;

/**
 * 全局应用类
 * 
 *
 */

@SuppressLint("HandlerLeak")
public class CmConsuApp extends Application {

	public static final int MSG_GPS_RESTART = 1;

	/**
	 * Stays null until onCreate runs, so getInstance returns null before then.
	 */
	private static CmConsuApp app = null;

	private Setting setting;
	private BMapManager bManage;

	@Override
	public void onCreate() {
		super.onCreate();

		app = this;

		setting = new Setting(this);

        bManage = new BMapManager(this);
        bManage.init(null);
	}

	@Override
	public void onTerminate() {
		// 程序终止的时候执行
		super.onTerminate();
	}
	
	public Setting getSetting() {
		return setting;
	}
	
	public BMapManager getBMapManager() {
		return bManage;
	}
	
	/**
	 * Leaves bManage null, so getBMapManager returns null afterwards and a second call throws
	 * NullPointerException.
	 */
	public void destroyBMap() {
		bManage.destroy();
		bManage = null;
	}

	public static CmConsuApp getInstance() {
			return app;
		}
}
