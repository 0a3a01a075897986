/*
 * Serves as a clickable column header that re-sorts a list adapter's rows by one displayed cell.
 * setDatas binds the backing list, the adapter, the cell's view ID and whether that cell holds
 * text or numbers; until then, or while the list is empty, clicks do nothing. A click shows a
 * progress dialog and posts a task that reads each row's cell, bubble-sorts the values, mirrors
 * every swap on the list and flips the direction, then posts a refresh that also closes the
 * dialog.
 */
package com.lansatro.mobile.controls.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansatro.mobile.rykForConsumer.R;

import java.util.List;

/**
 * 设置标题栏排序
 */
public class SortableTextView extends TextView {
	/**
	 * 数据集合
	 */
	private List list;

	/**
	 * 适配器
	 */
	private BaseAdapter adapter;

	/**
	 * 从View取出数据的控件ID
	 */
	private int viewId;

	/**
	 * 控件内容类型，true为文本， false为数字（包含百分比）
	 */
	private boolean isText;
	
	/**
	 * 升降序判断
	 */
	private boolean isAsc;

	private ProgressDialog progress;

	private Handler handler;
	
	public SortableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SortableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SortableTextView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		this.setBackgroundResource(R.drawable.selector_title);
		this.setOnClickListener(clickListener);
		this.progress = new ProgressDialog(this.getContext());
		this.progress.setMessage("排序中，请稍后...");
		this.progress.setCancelable(false);
		// The handler is bound to the thread that builds the view, so the sort and the refresh
		// posted in onClick run there, where the list view reads the adapter's list.
		this.handler = new Handler();
	}
	
	/**
	 * Resets the direction to false, so the first click after binding sorts descending and each
	 * later click alternates.
	 */
	public void setDatas(List list, BaseAdapter adapter, int viewId, boolean isText) {
		this.list = list;
		this.adapter = adapter;
		this.viewId = viewId;
		this.isText = isText;
		this.isAsc = false;
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (list == null || list.size() == 0) {
				return;
			}
			progress.show(); // 显示进度对话框
			// An exception in the sort is caught and printed, and the finally block still posts
			// the adapter refresh and the dialog dismissal.
			handler.post(new Runnable() {
				public void run() {
					try {
						long start = System.currentTimeMillis();
						System.out.println("开始排序");
						sort();
						System.out.println("结束排序");
						long end = System.currentTimeMillis();
						System.out.println("总耗时：" + (end - start) + " 毫秒");
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						handler.post(new Runnable() {
							@Override
							public void run() {
								adapter.notifyDataSetChanged(); //刷新适配器
								progress.dismiss();
							}
						});
					}
				}
			});
		}
	};
	
	private void sort() {
		// Builds a fresh row view per position only to read the viewId cell's text. Row i must
		// therefore show list element i, and that cell must be a TextView.
		String[] values = new String[adapter.getCount()];
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, null);
			TextView txtView = (TextView) view.findViewById(viewId);
			String txt = txtView.getText().toString();
			values[i] = txt.trim();
		}
		if (!isText) {
			double[] dValues = new double[values.length];
			for (int i = 0; i < dValues.length; i++) {
				// Blank cells sort as 0, and a percent sign is stripped before parsing, so "12.5%"
				// becomes 12.5. A non-numeric cell throws here, before any swap, leaving the list
				// and the direction unchanged.
				if (values[i].length() == 0) {
					dValues[i] = 0;
				} else {
					String dValue = values[i].replace("%", "").trim();
					dValues[i] = Double.parseDouble(dValue);
				}
			}
			popSort(dValues);
		} else {
			popSort(values);
		}
		// Flipped only after a completed sort, so the next click sorts the other way.
		isAsc = !isAsc;
	}
	
	/**
	 * 冒泡排序
	 * @param values
	 */
	private void popSort(String[] values) {
    	// Each pass j moves the largest (ascending) or smallest (descending) remaining value to
    	// index length-1-j. Strings compare by compareTo, which orders by UTF-16 code units.
    	for (int j = 0; j < values.length -1; j++) {  
    		for (int k = 0; k < values.length - j - 1; k++) {
    			if (isAsc) {
    				if ((values[k].compareTo(values[k + 1])) > 0) {
        				String oValue = values[k];
        				values[k] = values[k + 1];
        				values[k + 1] = oValue;
        				// 执行数据替换
    					Object oData = list.get(k);
        				// Swaps list elements k and k+1. For [A,B,C] at k=0: removing A gives
        				// [B,C], inserting the element now at k gives [B,B,C], removing index 1
        				// gives [B,C], and inserting A gives [B,A,C].
        				list.remove(k);
    					list.add(k, list.get(k + 1 - 1));
    					list.remove(k + 1);
    					list.add(k + 1, oData);
                    }
    			} else {
    				if ((values[k].compareTo(values[k + 1])) < 0) {
        				String oValue = values[k];
        				values[k] = values[k + 1];
        				values[k + 1] = oValue;
        				// 执行数据替换
    					Object oData = list.get(k);
        				list.remove(k);
    					list.add(k, list.get(k + 1 - 1));
    					list.remove(k + 1);
    					list.add(k + 1, oData);
                    }
    			}
            }
        }
    }
	
	/**
	 * 冒泡排序
	 * @param values
	 */
	private void popSort(double[] values) {
    	// Same passes, but on parsed numbers, so ascending order puts "9" before "10", whereas
    	// compareTo would put "10" first.
    	for (int j = 0; j < values.length -1; j++) {  
    		for (int k = 0; k < values.length - j - 1; k++) {
    			if (isAsc) {
    				if ((values[k]) > (values[k + 1])) {
        				double oValue = values[k];
        				values[k] = values[k + 1];
        				values[k + 1] = oValue;
        				// 执行数据替换
    					Object oData = list.get(k);
        				list.remove(k);
    					list.add(k, list.get(k + 1 - 1));
    					list.remove(k + 1);
    					list.add(k + 1, oData);
                    }
    			} else {
    				if ((values[k]) < (values[k + 1])) {
        				double oValue = values[k];
        				values[k] = values[k + 1];
        				values[k + 1] = oValue;
        				// 执行数据替换
    					Object oData = list.get(k);
        				list.remove(k);
    					list.add(k, list.get(k + 1 - 1));
    					list.remove(k + 1);
    					list.add(k + 1, oData);
                    }
    			}
            }
        }
    }
	
}
