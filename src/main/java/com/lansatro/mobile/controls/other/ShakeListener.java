/*
 * Detects one shake from the accelerometer and reports it through OnShakeListener, optionally
 * vibrating first. started means a detection is wanted and paused means the page is in the
 * background. The listener is registered only when started is true and paused is false, so start,
 * pause and resume can come in any order. After a shake the listener unregisters itself, so start
 * must be called again for the next one.
 */
package com.lansatro.mobile.controls.other;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

/**
 * 摇一摇检测（加速度传感器）。
 * start() 开始监听；检测到一次摇晃后即停止监听（可选振动），再回调 OnShakeListener.onShake()。
 * 需要再次检测时重新调用 start()。页面离开时 pause()，回来时 resume()。
 */
public class ShakeListener implements SensorEventListener {

	/** 合加速度超过重力加速度的倍数即视为摇晃 */
	private static final float SHAKE_THRESHOLD_GRAVITY = 2.0f;
	/** 振动时长（毫秒） */
	private static final long VIBRATE_TIME = 300;

	public interface OnShakeListener {
		public void onShake();
	}

	private Context context;
	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private boolean vibratorOn;
	private boolean started;
	/** 页面不在前台：不注册监听，resume() 时恢复 */
	private boolean paused;

	public ShakeListener(Context context) {
		this.context = context;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setVibratorOn(boolean vibratorOn) {
		this.vibratorOn = vibratorOn;
	}

	public void setOnShakeListener(OnShakeListener listener) {
		this.onShakeListener = listener;
	}

	/**
	 * 开始监听；已在监听时不重复注册
	 */
	public void start() {
		if (started || sensorManager == null) {
			return;
		}
		started = true;
		if (!paused) {
			register();
		}
	}

	private void register() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// started ends up false when the device has no accelerometer or registration fails, so a
		// later start() tries again.
		started = sensor != null && sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	/**
	 * 页面离开时停止监听，已开始的检测在 resume() 时继续
	 */
	public void pause() {
		paused = true;
		if (started) {
			sensorManager.unregisterListener(this);
		}
	}

	public void resume() {
		if (paused && started) {
			register();
		}
		paused = false;
	}

	/**
	 * 停止监听
	 */
	private void stop() {
		if (started) {
			sensorManager.unregisterListener(this);
			started = false;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (!started) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// This is the magnitude of the acceleration vector in units of g; at rest it is about 1,
		// so the threshold of 2 needs more than about 19.6 m/s² overall.
		double gForce = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		if (gForce > SHAKE_THRESHOLD_GRAVITY) {
			// Stopping before the callback means a listener that calls start() inside onShake
			// registers afresh.
			stop();
			if (vibratorOn) {
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				if (vibrator != null) {
					vibrator.vibrate(VIBRATE_TIME);
				}
			}
			if (onShakeListener != null) {
				onShakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
