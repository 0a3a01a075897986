/*
 * Supplies one button per Module entry, labelled with that module's dictName. setOnClickListener
 * sets a single shared click listener that every button uses. Each button's tag holds its list
 * position, so the listener can find the chosen Module in dataList.
 */
package com.lansatro.mobile.cmappconsu.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.lansatro.mobile.cmappconsu.main.entity.Module;
import com.lansatro.mobile.rykForConsumer.R;

import java.util.List;

/**
 * 
 *反馈
 *
 */
public class FeedbackPopAdapter extends BaseAdapter{

	private android.content.Context context;
	
	private List<Module> dataList;
	
	private View.OnClickListener listener;
	
	public FeedbackPopAdapter(android.content.Context context,List<Module> dataList){
		this.context=context;
		this.dataList=dataList;
	}
	
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * The new listener only reaches rows as they are bound. Rows already on screen keep the
	 * earlier listener, possibly null, until they are bound again.
	 */
	public void setOnClickListener(View.OnClickListener l){
		this.listener=l;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedbackPopHold hl;
		if(convertView==null){
			hl=new FeedbackPopHold();
			
			convertView=View.inflate(context, R.layout.integral_main_pop_listview, null);
			hl.txt=(Button) convertView.findViewById(R.id.pop_txt);
			convertView.setTag(hl);
		}else{
			hl=(FeedbackPopHold) convertView.getTag();
		}
		
		// The tag and listener are reset on every bind because a recycled row may have shown a
		// different position before.
		hl.txt.setTag(position);
		hl.txt.setOnClickListener(listener);
		
		Module module=dataList.get(position);
		hl.txt.setText(module.getDictName());
		return convertView;
	}
	

	static class FeedbackPopHold{
		 //自定义标题项
		 Button txt;
	}
}
