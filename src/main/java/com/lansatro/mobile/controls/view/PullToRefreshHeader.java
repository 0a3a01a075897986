/*
 * Shared pull-to-refresh state machine and header view for the list, grid and expandable list. The
 * owning view forwards each touch together with an atTop flag. A DOWN or the first MOVE at the top
 * records startY, and later MOVE events turn finger travel into state changes and a top padding.
 * An UP in RELEASE_TO_REFRESH sets refreshing and calls back. state tracks only the gesture, while
 * refreshing outlives it until onRefreshComplete.
 */
package com.lansatro.mobile.controls.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lansatro.mobile.rykForConsumer.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新的头部及其手势状态，供 PullToRefreshListView / GridView / ExpandableListView 共用。
 * 头部平时以负的上边距收起（高度为 0）；列表在顶部时向下拖动，头部随手指拉出：
 * 拉过头部高度后松手即进入刷新状态并回调，直到 onRefreshComplete() 收起。
 * 刷新中再次拉过头部高度松手，会再次回调（由调用方决定是否重新加载），
 * 因此某次加载出错而未调用 onRefreshComplete() 时，仍可重新下拉。
 */
class PullToRefreshHeader {

	interface Callback {
		void onRelease();
	}

	/** 手指移动距离与头部拉出距离之比 */
	private static final int RATIO = 3;

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;

	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	private int headContentHeight;
	private int state = DONE;
	/**
	 * refreshing stays true from release until onRefreshComplete, independent of state, which
	 * returns to DONE as soon as the finger lifts.
	 */
	private boolean refreshing;
	private boolean recording;
	private int startY;

	private Callback callback;

	PullToRefreshHeader(Context context, Callback callback) {
		this.callback = callback;
		headView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		// Measuring with UNSPECIFIED specs gives the natural height before layout; a negative top
		// padding of the same size then hides the header completely.
		headView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);

		animation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		changeHeaderView(false);
	}

	View getView() {
		return headView;
	}

	/**
	 * 处理触摸事件。atTop 表示所属列表此刻已滚到最顶端。
	 */
	void onTouchEvent(MotionEvent event, boolean atTop) {
		int y = (int) event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (atTop) {
				recording = true;
				startY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!recording && atTop) {
				// 从列表中部滑到顶端后开始记录
				recording = true;
				startY = y;
			}
			if (recording) {
				// Finger travel is divided by RATIO, e.g. a 240 px drag gives a delta of 80; with
				// a header 60 px high that passes headContentHeight and moves PULL_TO_REFRESH to
				// RELEASE_TO_REFRESH.
				int delta = (y - startY) / RATIO;
				int oldState = state;
				boolean back = false;
				// State moves one step per event: DONE only goes to PULL_TO_REFRESH, so even a
				// fast first move passes through it before reaching RELEASE_TO_REFRESH.
				if (state == DONE && delta > 0) {
					state = PULL_TO_REFRESH;
				} else if (state == PULL_TO_REFRESH) {
					if (delta >= headContentHeight) {
						state = RELEASE_TO_REFRESH;
					} else if (delta <= 0) {
						state = DONE;
					}
				} else if (state == RELEASE_TO_REFRESH) {
					if (delta < headContentHeight) {
						state = delta > 0 ? PULL_TO_REFRESH : DONE;
						// back only matters when the drop lands in PULL_TO_REFRESH, where the
						// arrow then plays the reverse rotation.
						back = true;
					}
				}
				if (state != oldState) {
					changeHeaderView(back);
				}
				// During a refresh the header already shows at padding 0, so pulling only adds
				// space past the full height; otherwise the padding rises from -height, e.g. a
				// delta of 20 with a height of 60 gives -40.
				if (state == DONE) {
					setTopPadding(refreshing ? 0 : -headContentHeight);
				} else if (refreshing) {
					setTopPadding(Math.max(0, delta - headContentHeight));
				} else {
					setTopPadding(delta - headContentHeight);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			recording = false;
			// CANCEL never triggers a refresh, even in RELEASE_TO_REFRESH; it only returns the
			// header to the refreshing or hidden position.
			if (state == RELEASE_TO_REFRESH && event.getActionMasked() == MotionEvent.ACTION_UP) {
				state = DONE;
				refreshing = true;
				changeHeaderView(false);
				setTopPadding(0);
				callback.onRelease();
			} else if (state != DONE) {
				state = DONE;
				changeHeaderView(false);
				setTopPadding(refreshing ? 0 : -headContentHeight);
			}
			break;
		}
	}

	/**
	 * 是否正在拉出头部（此时列表本身不应跟随滚动）
	 */
	boolean isPulling() {
		return state != DONE;
	}

	/**
	 * 刷新结束：收起头部并记录更新时间。未在刷新时调用也无妨。
	 */
	void onRefreshComplete() {
		boolean wasRefreshing = refreshing;
		refreshing = false;
		// While a pull is still in progress the padding is left to the gesture, which collapses
		// the header on release unless that release starts a new refresh.
		if (state == DONE) {
			setTopPadding(-headContentHeight);
		}
		if (wasRefreshing) {
			// Only a finished refresh updates the time; a call made without one just resets the
			// tips.
			lastUpdatedTextView.setText("最近更新：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		}
		changeHeaderView(false);
	}

	private void setTopPadding(int top) {
		headView.setPadding(0, top, 0, 0);
	}

	/**
	 * Updates the arrow, spinner and tips for the current state; DONE shows the spinner while
	 * refreshing and the idle arrow otherwise.
	 */
	private void changeHeaderView(boolean back) {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);
			tipsTextView.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			if (back) {
				arrowImageView.startAnimation(reverseAnimation);
			}
			tipsTextView.setText("下拉刷新");
			break;
		default:
			arrowImageView.clearAnimation();
			if (refreshing) {
				arrowImageView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				tipsTextView.setText("正在刷新...");
			} else {
				arrowImageView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				tipsTextView.setText("下拉刷新");
			}
			break;
		}
	}
}
