/*
 * Stand-in for the Baidu Map SDK (2.x) class com.baidu.mapapi.BMapManager, written from the
 * app's calls (CmConsuApp creates and destroys it; the map screens start and stop it). The
 * stand-in map needs no engine, so the manager only keeps its state.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private Context context;
	private boolean initialized = false;
	private boolean started = false;

	public BMapManager(Context context) {
		this.context = context;
	}

	/** The real SDK takes an MKGeneralListener; the app passes null. */
	public boolean init(Object listener) {
		initialized = context != null;
		return initialized;
	}

	public boolean start() {
		started = initialized;
		return started;
	}

	public boolean stop() {
		boolean wasStarted = started;
		started = false;
		return wasStarted;
	}

	public void destroy() {
		started = false;
		initialized = false;
		context = null;
	}
}
