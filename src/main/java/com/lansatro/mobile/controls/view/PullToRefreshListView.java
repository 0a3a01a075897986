/*
 * List with a built-in pull-to-refresh header. Touches are forwarded to a PullToRefreshHeader,
 * which calls OnRefreshListener when released past the header height. Because init adds this
 * header first, caller headers and data rows shift by one, e.g. with no caller headers the first
 * data row has position 1.
 */
package com.lansatro.mobile.controls.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 下拉刷新列表。
 * 构造时加入一行自己的头部（不可点击），排在调用方的 addHeaderView 之前，
 * 所以条目点击的 position 比数据下标大 1（再加上调用方自己的头部数）。
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		public void onRefresh(PullToRefreshListView view);
	}

	private PullToRefreshHeader header;
	private OnRefreshListener refreshListener;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		header = new PullToRefreshHeader(context, new PullToRefreshHeader.Callback() {
			@Override
			public void onRelease() {
				if (refreshListener != null) {
					refreshListener.onRefresh(PullToRefreshListView.this);
				}
			}
		});
		addHeaderView(header.getView(), null, false);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 数据加载结束后调用，收起刷新头部
	 */
	public void onRefreshComplete() {
		header.onRefreshComplete();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Position 0 is the pull header itself, so the list counts as at the top whenever that row
		// is at least partly visible.
		header.onTouchEvent(event, getFirstVisiblePosition() == 0);
		if (header.isPulling()) {
			// 拉出头部时列表停在顶端
			setSelection(0);
		}
		return super.onTouchEvent(event);
	}
}
