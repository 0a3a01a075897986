/*
 * Custom-drawn vertical picker that sizes itself to fit five rows plus its widest item and label,
 * and draws the rows around currentItem shifted by scrollingOffset. Drags from the GestureDetector
 * and frames from the Scroller both feed doScroll. doScroll changes currentItem every half row and
 * keeps the remainder in scrollingOffset. When a fling or drag ends, justify animates the offset
 * back to 0, and finishScrolling then notifies the scroll listeners. Pressing down stops any
 * running animation.
 */
package com.lansatro.mobile.controls.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件。
 * 竖直排列若干行文字，中间一行为当前项；可拖动、惯性滚动，停下后对齐到最近的一项。
 * 当前项每变化一次（无论是拖动还是 setCurrentItem）都同步通知 OnWheelChangedListener；
 * 拖动开始与滚动停稳时通知 OnWheelScrollListener。超出范围的 setCurrentItem 被忽略。
 */
public class WheelView extends View {

	/** 可见行数 */
	private static final int VISIBLE_ITEMS = 5;
	/** 文字大小（sp） */
	private static final int TEXT_SIZE = 18;
	/** 行的上下留白（dp） */
	private static final int ITEM_SPACE = 8;
	/** 左右留白、数值与标签的间距（dp） */
	private static final int SIDE_SPACE = 8;
	/** 对齐动画时长（毫秒） */
	private static final int JUSTIFY_DURATION = 300;

	private static final int VALUE_COLOR = 0xFF222222;
	private static final int ITEM_COLOR = 0xFF999999;
	private static final int BAR_COLOR = 0x2254A0E0;
	private static final int LINE_COLOR = 0xFF54A0E0;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private String label;
	private boolean touchAble = true;

	private Paint itemPaint;
	private Paint valuePaint;
	private Paint labelPaint;
	private Paint barPaint;
	private Paint linePaint;
	private int itemHeight;
	private int sideSpace;
	private int maxValueWidth = -1;

	// 内容相对当前项向下偏移的像素，停稳后为 0
	private int scrollingOffset;
	private boolean isScrollingPerformed;
	private boolean justifying;
	private boolean edgeReached;
	private int lastScrollY;
	private Scroller scroller;
	private GestureDetector gestureDetector;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	private void initData(Context context) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE,
				context.getResources().getDisplayMetrics());
		float density = context.getResources().getDisplayMetrics().density;

		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(ITEM_COLOR);
		itemPaint.setTextAlign(Paint.Align.CENTER);

		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setTextSize(textSize);
		valuePaint.setColor(VALUE_COLOR);
		valuePaint.setFakeBoldText(true);
		valuePaint.setTextAlign(Paint.Align.CENTER);

		labelPaint = new Paint(valuePaint);
		labelPaint.setTextAlign(Paint.Align.LEFT);

		barPaint = new Paint();
		barPaint.setColor(BAR_COLOR);
		linePaint = new Paint();
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(Math.max(1, density));

		Paint.FontMetricsInt fm = itemPaint.getFontMetricsInt();
		// Row height is the font's ascent-to-descent height plus ITEM_SPACE dp above and below,
		// e.g. a 40 px font height at density 2 gives 40 + 2*16 = 72 px.
		itemHeight = (fm.descent - fm.ascent) + 2 * (int) (ITEM_SPACE * density);
		sideSpace = (int) (SIDE_SPACE * density);

		scroller = new Scroller(context, new DecelerateInterpolator());
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// 按下时停住正在进行的滚动
				scroller.forceFinished(true);
				removeCallbacks(scrollRunnable);
				justifying = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// GestureDetector gives distanceY as the previous position minus the current one,
				// so its negation is the downward movement doScroll expects.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				// The fling is bounded to the full list height in either direction, at least one
				// row; doScroll clamps the real position and sets edgeReached.
				int maxY = itemHeight * Math.max(1, adapter.getItemsCount());
				lastScrollY = 0;
				edgeReached = false;
				// The scroller starts at 0 on each fling, and lastScrollY tracks its last value,
				// so each frame feeds only the increment to doScroll.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -maxY, maxY);
				removeCallbacks(scrollRunnable);
				postOnAnimation(scrollRunnable);
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
	}

	/**
	 * 设置数据源。当前项保持不变，不通知监听器。
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Reset so the width is measured again for the new items on the next layout.
		this.maxValueWidth = -1;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项。与当前项相同或超出范围时什么也不做，否则同步通知 OnWheelChangedListener。
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		if (index < 0 || index >= adapter.getItemsCount()) {
			return;
		}
		if (index != currentItem) {
			changeCurrentItem(index);
		}
	}

	/**
	 * 设置显示在当前项右侧的标签（如“年”）
	 */
	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	/**
	 * 设为 false 时滚轮只用于显示，不响应触摸
	 */
	public void setTouchAble(boolean touchAble) {
		this.touchAble = touchAble;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * Listeners are called synchronously with the old and new index before the redraw, so they
	 * already see the new getCurrentItem.
	 */
	private void changeCurrentItem(int index) {
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
		invalidate();
	}

	private void startScrolling() {
		// The flag makes onScrollingStarted fire once per gesture, although onScroll calls this
		// method on every move.
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/**
	 * 内容移动 delta 像素（向下为正），每越过半行切换一次当前项。两端最多拉出半行。
	 */
	private void doScroll(int delta) {
		int itemsCount = adapter == null ? 0 : adapter.getItemsCount();
		if (itemsCount == 0) {
			return;
		}
		scrollingOffset += delta;
		// count is the number of whole rows the offset covers, rounded, so the current item
		// changes once the offset passes half a row; e.g. a height of 60 and an offset of 35 give
		// count 1 and a remaining offset of -25.
		int count = Math.round((float) scrollingOffset / itemHeight);
		int pos = currentItem - count;
		// Past either end the move is limited to the rows that exist, and the leftover stays in
		// the offset for the clamp below.
		if (pos < 0) {
			count = currentItem;
			pos = 0;
		} else if (pos >= itemsCount) {
			count = currentItem - itemsCount + 1;
			pos = itemsCount - 1;
		}
		int offset = scrollingOffset - count * itemHeight;
		// At the ends the offset is capped at half a row, so the first or last item never leaves
		// the center band; edgeReached then stops a running fling.
		if (pos == 0 && offset > itemHeight / 2) {
			offset = itemHeight / 2;
			edgeReached = true;
		} else if (pos == itemsCount - 1 && offset < -itemHeight / 2) {
			offset = -itemHeight / 2;
			edgeReached = true;
		}
		scrollingOffset = offset;
		if (pos != currentItem) {
			changeCurrentItem(pos);
		}
		invalidate();
	}

	/**
	 * 滚动停下后对齐到最近的一项
	 */
	private void justify() {
		if (scrollingOffset != 0) {
			justifying = true;
			lastScrollY = 0;
			// Scrolls by the negative of the offset, so the content returns exactly to the current
			// row's center.
			scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
			removeCallbacks(scrollRunnable);
			postOnAnimation(scrollRunnable);
		} else {
			justifying = false;
			// When the wheel is already aligned, the scroll listeners are told at once.
			finishScrolling();
		}
	}

	/**
	 * 逐帧推进惯性滚动与对齐动画
	 */
	private final Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			// computeScrollOffset returns false when the scroller has already finished, which ends
			// the frame loop without further work.
			if (!scroller.computeScrollOffset()) {
				return;
			}
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			// 惯性滚动到了两端就停下
			if (!justifying && edgeReached) {
				scroller.forceFinished(true);
			}
			// A finished fling is followed by justify, which starts the alignment animation; a
			// finished alignment ends the scroll.
			if (scroller.isFinished()) {
				if (justifying) {
					justifying = false;
					finishScrolling();
				} else {
					justify();
				}
			} else {
				postOnAnimation(this);
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchAble || !isEnabled() || adapter == null || adapter.getItemsCount() == 0) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Keeps parents such as scroll views from taking over the drag once the wheel has
			// received the down event.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			// 没有惯性滚动时直接对齐
			justify();
		}
		return true;
	}

	/**
	 * 最宽一项的宽度
	 */
	private int getMaxValueWidth() {
		// The width is computed lazily and cached until setAdapter resets it; it is the larger of
		// getMaximumLength zeros and the widest item text.
		if (maxValueWidth < 0) {
			float width = 0;
			if (adapter != null) {
				int length = adapter.getMaximumLength();
				if (length > 0) {
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < length; i++) {
						sb.append('0');
					}
					width = valuePaint.measureText(sb.toString());
				}
				for (int i = 0; i < adapter.getItemsCount(); i++) {
					String text = adapter.getItem(i);
					if (text != null) {
						width = Math.max(width, valuePaint.measureText(text));
					}
				}
			}
			maxValueWidth = (int) Math.ceil(width);
		}
		return maxValueWidth;
	}

	private int getLabelWidth() {
		if (label == null || label.length() == 0) {
			return 0;
		}
		// The half side space is the gap between the value and the label.
		return (int) Math.ceil(labelPaint.measureText(label)) + sideSpace / 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getMaxValueWidth() + getLabelWidth() + 2 * sideSpace + getPaddingLeft() + getPaddingRight();
		int height = VISIBLE_ITEMS * itemHeight + getPaddingTop() + getPaddingBottom();
		width = Math.max(width, getSuggestedMinimumWidth());
		height = Math.max(height, getSuggestedMinimumHeight());
		// resolveSize lets an exact or at-most parent size replace or cap the wanted size.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		int top = getPaddingTop();
		int bottom = getHeight() - getPaddingBottom();
		int centerY = top + (bottom - top) / 2;

		// 中间的选中条
		canvas.drawRect(left, centerY - itemHeight / 2, right, centerY + itemHeight / 2, barPaint);
		canvas.drawLine(left, centerY - itemHeight / 2, right, centerY - itemHeight / 2, linePaint);
		canvas.drawLine(left, centerY + itemHeight / 2, right, centerY + itemHeight / 2, linePaint);

		int valueWidth = getMaxValueWidth();
		int labelWidth = getLabelWidth();
		// The value column and the label are centered together as one block in the padded width.
		int contentLeft = left + (right - left - valueWidth - labelWidth) / 2;
		float valueX = contentLeft + valueWidth / 2f;
		Paint.FontMetricsInt fm = itemPaint.getFontMetricsInt();
		// Shifts the baseline so the text is vertically centered on a row's middle.
		float textShift = -(fm.ascent + fm.descent) / 2f;

		if (adapter != null && adapter.getItemsCount() > 0) {
			int current = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
			// Draws one row beyond the visible ones on each side, 7 rows for 5 visible, so rows
			// sliding in during a scroll are already drawn.
			int half = VISIBLE_ITEMS / 2 + 1;
			canvas.save();
			canvas.clipRect(left, top, right, bottom);
			for (int i = -half; i <= half; i++) {
				int index = current + i;
				if (index < 0 || index >= adapter.getItemsCount()) {
					continue;
				}
				String text = adapter.getItem(index);
				if (text == null) {
					continue;
				}
				float rowCenter = centerY + i * itemHeight + scrollingOffset;
				// Any row within half a row of the center gets the bold value paint.
				boolean isCenter = Math.abs(rowCenter - centerY) < itemHeight / 2f;
				canvas.drawText(text, valueX, rowCenter + textShift, isCenter ? valuePaint : itemPaint);
			}
			canvas.restore();
		}

		if (labelWidth > 0) {
			// The label stays fixed beside the center band and does not scroll with the rows.
			canvas.drawText(label, contentLeft + valueWidth + sideSpace / 2, centerY + textShift, labelPaint);
		}
	}
}
