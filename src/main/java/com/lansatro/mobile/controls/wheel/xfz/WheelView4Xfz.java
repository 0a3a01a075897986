/*
 * Lets callers use the 4Xfz adapter and listener types with the base WheelView: each method wraps
 * its argument in an anonymous base-type object that forwards every call. The wrappers hold the
 * given object itself, so the wheel reads counts and items from it on each call rather than from a
 * snapshot. Listener wrappers pass WheelView4Xfz.this instead of the base wheel argument, so 4Xfz
 * listeners always receive this subclass.
 */
package com.lansatro.mobile.controls.wheel.xfz;

import android.content.Context;
import android.util.AttributeSet;

import com.lansatro.mobile.controls.wheel.OnWheelChangedListener;
import com.lansatro.mobile.controls.wheel.OnWheelScrollListener;
import com.lansatro.mobile.controls.wheel.WheelAdapter;
import com.lansatro.mobile.controls.wheel.WheelView;

/**
 * 滚轮选择控件（消费者端）：WheelView 的行为，取 4Xfz 的适配器和监听器。
 */
public class WheelView4Xfz extends WheelView {

	public WheelView4Xfz(Context context) {
		super(context);
	}

	public WheelView4Xfz(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView4Xfz(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAdapter(final WheelAdapter4Xfz adapter) {
		setAdapter(new WheelAdapter() {
			public int getItemsCount() {
				return adapter.getItemsCount();
			}

			public String getItem(int index) {
				return adapter.getItem(index);
			}

			public int getMaximumLength() {
				return adapter.getMaximumLength();
			}
		});
	}

	public void addChangingListener(final OnWheelChangedListener4Xfz listener) {
		// Every call registers a new wrapper, and the wrapper is not kept here, so the same
		// listener given twice is wrapped twice.
		addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				listener.onChanged(WheelView4Xfz.this, oldValue, newValue);
			}
		});
	}

	public void addScrollingListener(final OnWheelScrollListener4Xfz listener) {
		addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				listener.onScrollingStarted(WheelView4Xfz.this);
			}

			public void onScrollingFinished(WheelView wheel) {
				listener.onScrollingFinished(WheelView4Xfz.this);
			}
		});
	}
}
