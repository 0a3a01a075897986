/*
 * Expandable list that passes every touch to a shared PullToRefreshHeader and calls
 * OnRefreshListener when the header is released past its full height. init adds the header as a
 * non-selectable header view, so it scrolls with the list. onRefreshComplete must be called when
 * loading ends to collapse it.
 */
package com.lansatro.mobile.controls.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * 下拉刷新的可展开列表。构造时加入一行自己的头部（不可点击），
 * 分组与子项的位置（groupPosition / childPosition）不受影响。
 */
public class PullToRefreshExpandableListView extends ExpandableListView {

	public interface OnRefreshListener {
		public void onRefresh(PullToRefreshExpandableListView view);
	}

	private PullToRefreshHeader header;
	private OnRefreshListener refreshListener;

	public PullToRefreshExpandableListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		header = new PullToRefreshHeader(context, new PullToRefreshHeader.Callback() {
			@Override
			public void onRelease() {
				if (refreshListener != null) {
					refreshListener.onRefresh(PullToRefreshExpandableListView.this);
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
		// The list counts as at the top when its first visible position is 0, which is the header
		// row itself; while pulling, setSelection(0) keeps the list pinned there.
		header.onTouchEvent(event, getFirstVisiblePosition() == 0);
		if (header.isPulling()) {
			setSelection(0);
		}
		return super.onTouchEvent(event);
	}
}
