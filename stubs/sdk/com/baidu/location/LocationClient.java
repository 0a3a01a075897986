/*
 * Stand-in for the Baidu location SDK class com.baidu.location.LocationClient, written from the
 * app's calls. It asks no Baidu server: while started it reads the device's last known fix from
 * Android's LocationManager (GPS, else network) and hands it, unchanged, to its registered
 * listeners on the main thread; again every scan span (see LocationClientOption) until stop().
 * No fix yet (or no location permission) means no callback for that round.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private String accessKey;
	private boolean started = false;

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			Location fix = lastKnownFix();
			if (fix != null) {
				// The LocationManager fix is in WGS84 degrees and is passed on as it is. The real
				// Baidu client instead returns coordinates in the coorType set on its option.
				BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude());
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
			if (started && option.getScanSpan() >= 1000) {
				handler.postDelayed(this, option.getScanSpan());
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Starts the fixes; the first one is handed on as soon as the main thread is free. */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(scan);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
	}

	private Location lastKnownFix() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location gps = lastKnown(manager, LocationManager.GPS_PROVIDER);
		return gps != null ? gps : lastKnown(manager, LocationManager.NETWORK_PROVIDER);
	}

	private static Location lastKnown(LocationManager manager, String provider) {
		try {
			return manager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
