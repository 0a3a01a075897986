/*
 * Button that acts as a drop-down: a click builds a list of the rows' names in a PopupWindow
 * anchored below it. Selecting through setData, setIndex or the list sets both the shown text and
 * the code field from one row, while setCode changes only the code. The popup is rebuilt on each
 * click from the current data list.
 */
package com.lansatro.mobile.utils.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lansatro.mobile.rykForConsumer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 下拉选择框。
 * 数据为若干行 Map，键 "code" 为代码、"name" 为显示名称；点击后在下方弹出列表，
 * 选中一行即显示其名称、记下其代码，并回调 ListViewItemClickListener。
 * setData 后默认选中第一行；没有数据时 getCode() 为 null。
 */
public class ComboBox extends Button {

	public interface ListViewItemClickListener {
		/**
		 * position is the row's index in the data list, the same index passed to select.
		 */
		public void onItemClick(int position);
	}

	private List<Map<String, String>> data;
	private String code;
	private ListViewItemClickListener listener;
	/**
	 * Replaced on each showList; the item click handler dismisses whichever popup is current.
	 */
	private PopupWindow popupWindow;

	public ComboBox(Context context) {
		super(context);
		init();
	}

	public ComboBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setSingleLine(true);
		setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.arrow_down_float, 0);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showList();
			}
		});
	}

	public void setListViewOnClickListener(ListViewItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置下拉数据，并选中第一行
	 */
	public void setData(List<Map<String, String>> data) {
		// The list itself is kept, not copied, so later changes to it show up the next time the
		// list is opened.
		this.data = data;
		if (data != null && data.size() > 0) {
			select(0);
		} else {
			setText("");
			code = null;
		}
	}

	/**
	 * 选中第 index 行；超过末行时选中末行
	 */
	public void setIndex(int index) {
		if (data == null || data.size() == 0) {
			return;
		}
		// Out-of-range indexes are clamped: with 3 rows, 7 selects row 2 and -1 selects row 0.
		if (index >= data.size()) {
			index = data.size() - 1;
		}
		if (index < 0) {
			index = 0;
		}
		select(index);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		// Only the code changes; the text and data stay as they were, so getCode and the shown
		// name can disagree.
		this.code = code;
	}

	private void select(int index) {
		// Callers must ensure data is non-null and index is in range; a row without "name" shows
		// null text.
		Map<String, String> row = data.get(index);
		setText(row.get("name"));
		code = row.get("code");
	}

	private void showList() {
		if (data == null || data.size() == 0) {
			return;
		}
		List<String> names = new ArrayList<String>();
		for (Map<String, String> row : data) {
			names.add(row.get("name"));
		}
		ListView listView = (ListView) View.inflate(getContext(), R.layout.combobox_listview, null);
		listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.combobox_item, R.id.combobox_item, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				select(position);
				// select runs before the callback, so the listener already sees the new getCode()
				// and text.
				popupWindow.dismiss();
				if (listener != null) {
					listener.onItemClick(position);
				}
			}
		});
		// The popup is as wide as the button is now; true makes it focusable so it takes the
		// touches.
		popupWindow = new PopupWindow(listView, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 有背景时点击外部才会关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(this);
	}
}
