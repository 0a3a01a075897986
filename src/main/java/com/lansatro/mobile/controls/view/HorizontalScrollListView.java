/*
 * Keeps a list's rows, a movable header and an optional summary scrolled sideways by one shared
 * offset while a fixed header stays put. Horizontal drags go through a gesture detector, which
 * clamps each step to the measured content width and scrolls the second child of each visible row,
 * the movable header and the summary together. The list's own scroll listener re-applies the same
 * offset to rows as they come into view. Both headers must be set before any sideways scrolling
 * takes place, and taps are dropped when the touch moved more than three times.
 */
package com.lansatro.mobile.controls.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

public class HorizontalScrollListView extends ListView {

	// 定义变量
	private LinearLayout motionHeader;// 可滑动区域头
	private LinearLayout motionSummary;// 可滑动区域Summary

	private LinearLayout motionlessHeader;// 不可滑动区域头
	private LinearLayout motionlessSummary;// 不可滑动区域Summary，只参与测量

	private int motionWidth;// 可滑动区域宽度
	private int motionlessWidth;// 不可滑动区域宽度

	/**
	 * Shared horizontal scroll position in pixels; every scrolled view is moved to exactly this
	 * value, so rows that come into view line up with the header.
	 */
	private int offset = 0;// 内容滚动位置偏移量
	private boolean isSetMotionHeader = false;// 是否设置可滑动区域头
	private boolean isSetMotionlessHeader = false;// 是否设置不可滑动区域头

	/**
	 * Set from the count of move events in the last touch: a touch with more than three moves
	 * counts as a drag and does not reach the item click listener.
	 */
	private boolean isScrolling = true; // 是否在滚动中
	private int countMove = 0;

	// 构造函数,可滚动的列表
	public HorizontalScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCacheColorHint(Color.TRANSPARENT);// 滚动时不使用缓存颜色填充背景

		// Touches reach this detector from dispatchTouchEvent, after the list has handled them.
		gesture = new GestureDetector(context, onGesture);
		isSetScrollListener = false;
		// Goes through the overriding setter while the flag is false, so this internal listener is
		// the one kept and any listener set later is ignored.
		setOnScrollListener();
	}

	private void setOnScrollListener() {
		setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (!(isSetMotionHeader && isSetMotionlessHeader)) {
					return;
				}
				int childCount = getChildCount();
				for (int i = 0; i < childCount; i++) {
					// Each row must be a ViewGroup whose child at index 1 is the part that scrolls
					// sideways; the child at index 0 stays fixed.
					View child = ((ViewGroup) getChildAt(i)).getChildAt(1);
					if (child != null) {
						child.scrollTo(offset, 0);
					}
				}
				motionHeader.scrollTo(offset, 0);

				if (motionSummary != null) {
					motionSummary.scrollTo(offset, 0);
				}
			}
		});
	}

	private boolean isSetScrollListener = false;

	// 只接受第一次设置的滚动监听
	public void setOnScrollListener(OnScrollListener l) {
		if (!isSetScrollListener) {
			isSetScrollListener = true;
			super.setOnScrollListener(l);
		} else {
			return;
		}
	}

	public void setOnItemClickListener(final ItemClickListener listener) {
		super.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!isScrolling) {
					listener.onItemClick(parent, view, position, id);
				}
			}
		});
	}

	public interface ItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				countMove = 0;
				isScrolling = false;
			}
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				isScrolling = countMove > 3;
			}
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				countMove++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}

		super.onTouchEvent(ev);
		return true;
	}

	@Override
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);
	}

	// 本例中通过手势实现滚动功能
	private GestureDetector gesture;
	private GestureDetector.SimpleOnGestureListener onGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on down lets the detector go on to report scroll events for this
			// gesture.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			try {

				if (!(isSetMotionHeader && isSetMotionlessHeader)) {
					System.out.print("请使用setMotionHeader() 和  setMotionlessHeader() 设置列表头");
					return true;
				}

				// 限制手指抖动
				if (Math.abs(distanceX) < 10) {
					return true;
				}
				synchronized (HorizontalScrollListView.this) {
					int moveX = (int) distanceX;
					int curX = motionHeader.getScrollX();
					int listViewWidth = motionWidth + motionlessWidth;
					int dx = moveX;

					int status = 0;// 1表示滚回最初，2表示滚到最大；0表示正常滚动

					// The step is clamped so the visible window stays inside the content: with the
					// header at curX 180, a step of 50, content 800 wide and a view 600 wide,
					// 180+50+600 exceeds 800, so dx becomes 800-600-180 = 20 and the offset stops
					// at 200. A step that would go below zero gives dx 0 and status 1.
					if (curX + moveX < 0) {
						dx = 0;
						status = 1;
					}
					if (curX + moveX + getScreenWidth() > listViewWidth) {
						dx = listViewWidth - getScreenWidth() - curX;
						status = 2;
					}
					offset += dx;
					int childCount = getChildCount();
					for (int i = 0; i < childCount; i++) {
						View child = ((ViewGroup) getChildAt(i)).getChildAt(1);
						if (status == 1) {
							// At the left edge the offset is put back to 0 rather than kept as the
							// sum of steps.
							offset = 0;
						}
						child.scrollTo(offset, 0);
					}
					motionHeader.scrollTo(offset, 0);
					// 滚动summary
					if (motionSummary != null) {
						motionSummary.scrollTo(offset, 0);
					}
				}
				requestLayout();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		// The list still gets every event first; the detector's answer decides whether the touch
		// counts as consumed.
		return gesture.onTouchEvent(ev);
	}

	// 计算手势滚动的总距离
	private void measure() {

		if (motionHeader != null) {
			// measure(0, 0) passes an unspecified spec, so each view reports its natural,
			// unconstrained width.
			motionHeader.measure(0, 0);
			motionWidth = motionHeader.getMeasuredWidth();
		}
		if (motionlessHeader != null) {
			motionlessHeader.measure(0, 0);
			motionlessWidth = motionlessHeader.getMeasuredWidth();
		}
		if (motionSummary != null) {
			motionSummary.measure(0, 0);
		}
		if (motionlessSummary != null) {
			motionlessSummary.measure(0, 0);
		}

		System.out.println(motionWidth + "---" + motionlessWidth);
		// 如果动态区域宽度小于屏幕宽度减去静态部分宽度，将动态区域宽度改为合适值
		if (motionWidth < getResources().getDisplayMetrics().widthPixels - motionlessWidth) {
			// When the movable part is narrower than the screen space beside the fixed part, it is
			// widened to that space less 20 pixels: on a 1080-pixel screen with a 300-wide fixed
			// header, a 500-wide movable header becomes 760.
			motionWidth = getResources().getDisplayMetrics().widthPixels - motionlessWidth - 20;
		}

		System.out.println(motionWidth + "---" + motionlessWidth);

	}

	public int getScreenWidth() {
		// The view's measured width stands for the screen width in the scroll clamp, so it is 0
		// until the list has been measured.
		return getMeasuredWidth();
	}

	// 设置列表头
	public void setMotionHeader(View view) {

		isSetMotionHeader = true;
		motionHeader = (LinearLayout) view;
		// Widths are recomputed whenever any header or summary is set, so the order of the four
		// setters does not matter.
		measure();
	}

	// 设置不可滑动列表头
	public void setMotionlessHeader(View view) {
		isSetMotionlessHeader = true;
		motionlessHeader = (LinearLayout) view;
		measure();
	}

	// 设置summary
	public void setMotionSummary(View view) {
		motionSummary = (LinearLayout) view;
		measure();
	}

	// 设置不可滚动的summary
	public void setMotionlessSummary(View view) {
		motionlessSummary = (LinearLayout) view;
		measure();
	}

}
