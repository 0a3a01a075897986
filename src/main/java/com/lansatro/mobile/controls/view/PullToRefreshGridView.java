/*
 * Grid version of pull to refresh. Touches go to a PullToRefreshHeader whose view the caller must
 * place above the grid through getHeadView, because the grid never adds it. Releasing past the
 * header height calls OnRefreshListener, and onRefreshComplete collapses the header again.
 */
package com.lansatro.mobile.controls.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * 下拉刷新网格。GridView 不能加头部行，刷新头部由 getHeadView() 交给调用方，
 * 放在网格上方的容器里；网格滚到顶端时向下拖动即拉出该头部。
 * 网格位置与数据下标一一对应。
 */
public class PullToRefreshGridView extends GridView {

	public interface OnRefreshListener {
		public void onRefresh(PullToRefreshGridView view);
	}

	private PullToRefreshHeader header;
	private OnRefreshListener refreshListener;

	public PullToRefreshGridView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		header = new PullToRefreshHeader(context, new PullToRefreshHeader.Callback() {
			@Override
			public void onRelease() {
				if (refreshListener != null) {
					refreshListener.onRefresh(PullToRefreshGridView.this);
				}
			}
		});
	}

	/**
	 * 刷新头部，由调用方加到网格上方
	 */
	public View getHeadView() {
		return header.getView();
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
		// 第一项完整可见（或没有项）时视为到顶
		boolean atTop = getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
		// atTop needs the first child's top at or below the top padding, so a partly scrolled
		// first row does not start a pull; with no children the grid always counts as at the top.
		header.onTouchEvent(event, atTop);
		if (header.isPulling()) {
			setSelection(0);
		}
		return super.onTouchEvent(event);
	}
}
