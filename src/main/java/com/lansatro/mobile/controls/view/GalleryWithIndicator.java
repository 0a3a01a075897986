package com.lansatro.mobile.controls.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Gallery that keeps a row of indicator images in a separate LinearLayout in step with the
 * selection. It can also advance by itself on a timer and wrap around at both ends on a swipe.
 */
public class GalleryWithIndicator extends Gallery {

	// 自动滚动切换图片
	private long autoScrollTime = 3000;
	private Context context;

	/** 指示器图片——焦点 */
	private int Res_page_indicator_focused = 0;
	/** 指示器图片——普通 */
	private int Res_page_indicator_normal = 0;

	/** 当前页 */
	private volatile int currentPage = 0;

	// 每一页展示的图片个数,默认每页 8 个
	private int itemsNum = 8;

	private float distanceX = 0;

	// Read by the auto scroll thread and written on the UI thread.
	private volatile boolean autoScroll = false;
	private volatile boolean isScrolling = false;
	// The auto scroll thread that may step; an older one, or one whose view has left its window,
	// ends after its sleep.
	private volatile Thread scrollThread;
	private boolean isLoop = true;

	private LinearLayout indicator = null;

	Handler handler = new Handler();

	private OnLastPicShowedListener onLastListener;

	public void setLoop(boolean isloop) {
		isLoop = isloop;
	}
	
	public void setOnLastPicShowedListener(OnLastPicShowedListener onLastListener) {
		this.onLastListener = onLastListener;
	}

	public interface OnLastPicShowedListener {

		/**
		 * 显示到最后一张图片
		 */
		public void onLastPicShowed();

		/**
		 * 显示到其他图片
		 */
		public void onOtherPicShowed();
	}
	public void setItemsNum(int num){
		itemsNum = num;
	}

	/**
	 * 设置当前页
	 * 
	 * @param index
	 */
	public void setCurrentPage(int index) {
		currentPage = index;
		setSelection(index);
		changeIndicatorStatus(index);
	}

	/**
	 * 设置指示器显示的布局
	 * 
	 * @param indicatorView
	 */
	public void setIndicatorView(View indicatorView) {
		try {
			// Anything that is not a LinearLayout fails this cast. The exception is caught, and
			// the previous indicator stays in place.
			this.indicator = (LinearLayout) indicatorView;
		} catch (Exception e) {

			System.out.println("---GalleryWithIndicator---   请使用LinearLayout 设置指示器的布局");
			return;
		}
	}

	/**
	 * 设置指示器图片
	 * 
	 * @param ResID_normal
	 * @param ResID_focused
	 */
	public void setIndicatorRes(int ResID_normal, int ResID_focused) {
		Res_page_indicator_normal = ResID_normal;
		Res_page_indicator_focused = ResID_focused;
	}

	public GalleryWithIndicator(Context context) {
		super(context);
		this.context = context;
		setOnItemSelectedListener();
	}

	public GalleryWithIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOnItemSelectedListener();
	}

	/**
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public GalleryWithIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setOnItemSelectedListener();
	}

	/**
	 * 开启/停止自动滚动切换图片
	 * 
	 * @param autoScroll
	 */
	public void setAutoScroll(boolean autoScroll) {
		if (autoScroll == true) {
			if (this.autoScroll == false || scrollThread == null) {
				this.autoScroll = autoScroll;
				// The thread starts when auto scroll goes from off to on, or when it is on with no
				// thread (the view came back to its window). Setting it off, a newer thread or
				// leaving the window ends the loop after the current sleep. It changes the
				// selection only through the handler, on the thread that created this view.
				scrollThread = new Thread() {

					public void run() {
						while (GalleryWithIndicator.this.autoScroll && scrollThread == this) {

							// After a touch, the next automatic step waits 10 seconds instead of
							// autoScrollTime.
							if (isScrolling) {
								try {
									Thread.sleep(10000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								isScrolling = false;
								continue;
							}

							currentPage++;

							// Wraps to the first item, e.g. with 5 items the step after index 4
							// selects 0.
							if (currentPage >= getCount()) {
								currentPage = 0;
							}

							try {
								Thread.sleep(autoScrollTime);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							// The page is taken here: the field passes past the last page on the next
							// step before it wraps, and the UI thread may run this meanwhile.
							final int page = currentPage;
							handler.post(new Runnable() {

								@Override
								public void run() {
									setSelection(page);

								}
							});
						}

					};
				};
				scrollThread.start();
			}
		} else {
			this.autoScroll = autoScroll;
		}

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setAutoScroll(autoScroll);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		scrollThread = null;
	}

	/**
	 * 设置自动滚动时间
	 * 
	 * @param autoScrollTime
	 *            毫秒
	 */
	public void setAutoScrollTime(long autoScrollTime) {
		this.autoScrollTime = autoScrollTime;
	}

	
	public void setOnItemSelectedListener() {
		this.setOnItemSelectedListener(new Gallery.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				currentPage = position;
				changeIndicatorStatus(position);
				// On each selection exactly one of the two callbacks fires. It is the last-picture
				// callback when the selected position is getCount() - 1.
				if(onLastListener != null && GalleryWithIndicator.this.getSelectedItemPosition()==GalleryWithIndicator.this.getCount()-1){
					onLastListener.onLastPicShowed();
				}else if (onLastListener != null) {
					onLastListener.onOtherPicShowed();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	/**
	 * 点击切换图片监听
	 */
	public void setOnItemSelectedListener(final ItemSelectedListener listener){
		// This replaces the listener installed by the constructors, so OnLastPicShowedListener is
		// no longer called. The listener passed in must not be null.
		this.setOnItemSelectedListener(new Gallery.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				currentPage = position;
				changeIndicatorStatus(position);
				listener.onItemSelected(parent, view, position, id);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				listener.onNothingSelected(parent);
			}
		});
	}
	
	public interface ItemSelectedListener{
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id);
		public void onNothingSelected(AdapterView<?> parent);
	}
	

	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			isScrolling = true;
			distanceX = event.getX();
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			// A positive distance means the finger moved right, which goes back one page. A
			// negative distance goes forward one page.
			distanceX = event.getX() - distanceX;
			if (distanceX > 0)
				currentPage--;
			if (distanceX < 0)
				currentPage++;

			// Wrapping happens only while isLoop is true.
			if (isLoop && currentPage > getCount() - 1 && isLoop) {
				currentPage = 0;
				setSelection(currentPage);
				changeIndicatorStatus(currentPage);
			}

			if (isLoop && currentPage < 0 && isLoop) {
				currentPage = getCount() - 1;
				setSelection(currentPage);
				changeIndicatorStatus(currentPage);
			}
		}

		// Always consumes the event.
		return true;
	}

	/**
	 * 改变指示器状态
	 * 
	 * @param index
	 */
	private void changeIndicatorStatus(int index) {
		// Without an indicator view, only a message is printed.
		if (indicator == null) {
			System.out
					.println("---GalleryWithIndicator---   请使用 setIndicatorView() 设置指示器indicator");
			return;
		}

		indicator.removeAllViews();
		int pageNum = itemsNum;// 每一页展示的图片个数
		int pageNo = index + 1;// 当前所选图片位置
		int pageSum = getCount();// 图片库中图片总数
		if (pageSum > 1) {// 当图片大于1时，显示指示器
			int start = 0;
			// Finds the group of itemsNum dots that holds the selection. With itemsNum 8: index 7
			// gives pageNo 8, start 0 and dots 1..8. Index 8 gives pageNo 9, start 8 and dots
			// 9..16, cut off at getCount().
			if (pageNo % pageNum == 0) {
				start = pageNo / pageNum - 1;
			} else {
				start = pageNo / pageNum;
			}
			start = start * pageNum;
			if (start < 0)
				start = 0;

			for (int i = 0; i < pageNum && !((start + i + 1) > pageSum); i++) {
				if (pageSum < 2)
					return;
				ImageView imageView = new ImageView(context);
				if (start + i + 1 == pageNo) {
					imageView.setImageResource(Res_page_indicator_focused);
				} else {
					imageView.setImageResource(Res_page_indicator_normal);
				}
				indicator.addView(imageView);
			}
		}
	}

}
