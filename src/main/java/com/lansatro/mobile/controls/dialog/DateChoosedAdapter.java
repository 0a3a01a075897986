/*
 * List adapter that shows each string in the list as a numbered green row on a transparent
 * background; it reads the list directly, so changes appear after notifyDataSetChanged.
 */
package com.lansatro.mobile.controls.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansatro.mobile.rykForConsumer.R;

import java.util.List;

/**
 * 日期选择后显示list的Adapter
 */
public class DateChoosedAdapter extends BaseAdapter{
	
	private List<String> dateList;
	private Context context;
	
	public DateChoosedAdapter(Context context, List<String> dateList) {
		this.context = context;
		this.dateList = dateList;
	}
	
	@Override
	public int getCount() {
		return dateList.size();
	}
	
	@Override
	public Object getItem(int location) {
		return dateList.get(location);
	}

	@Override
	public long getItemId(int location) {
		// The position serves as the id, so ids do not stay stable when the list changes.
		return location;
	}

	@Override
	public View getView(int location, View convertView, ViewGroup parent) {
		DateHolder holder = null;
		// Rows are inflated and styled only once; recycled rows reuse the holder stored in their
		// tag and only get new text.
		if (convertView == null) {
			holder = new DateHolder();					
			convertView = View.inflate(context, R.layout.listitem_single_text, null);
			holder.txtDate = (TextView)convertView.findViewById(R.id.listitem_single_text_txt);
			holder.txtDate.setTextColor(Color.GREEN);
			holder.txtDate.setBackgroundColor(Color.TRANSPARENT);
			convertView.setTag(holder);
		} else {
			holder = (DateHolder) convertView.getTag();
		}
		
		String date = dateList.get(location);
		// Numbering starts at 1: position 0 shows "1." and then five spaces before the date.
		holder.txtDate.setText((location+1)+".     " + date);		
		return convertView;
	}
	
	static class DateHolder { 
		TextView txtDate;
	}

}
