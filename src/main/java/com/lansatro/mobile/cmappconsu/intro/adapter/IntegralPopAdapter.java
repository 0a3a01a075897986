/*
 * Fills a popup list where each row is a single button labelled with an entry's name followed by
 * its points. One click listener, given from outside through setOnClickListener, is shared by all
 * rows. Each button carries its row position in its tag, so that listener can tell which entry was
 * pressed.
 */
package com.lansatro.mobile.cmappconsu.intro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.lansatro.mobile.cmappconsu.intro.entity.IntegralPopEntity;
import com.lansatro.mobile.rykForConsumer.R;

import java.util.List;

/**
 * 积分商城主页弹出框适配器<br>
 * 
 * 
 */
public class IntegralPopAdapter extends BaseAdapter{

	private Context context;	//运行上下文
	private List<IntegralPopEntity> dataList;	//列表数据源
	private android.view.View.OnClickListener listener;	//监听器
	
	public IntegralPopAdapter(Context context , List<IntegralPopEntity> dataList){
		this.context = context;
		this.dataList = dataList;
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
	
	public void setOnClickListener(android.view.View.OnClickListener listener){
		this.listener = listener;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		IntegralPopHold holder ;
		if (view==null) {
			holder = new IntegralPopHold();
			view = View.inflate(context, R.layout.integral_main_pop_listview, null);
			holder.txt = (Button) view.findViewById(R.id.pop_txt);
			view.setTag(holder);
		} else {
			holder = (IntegralPopHold) view.getTag();
		}

		// The tag is reset on each bind because a recycled button may still carry a previous row's
		// position.
		holder.txt.setTag(position);
		// The listener is re-attached on every bind, so rows bound after setOnClickListener pick
		// up the current listener.
		holder.txt.setOnClickListener(listener);
		IntegralPopEntity items = dataList.get(position);
		// Name and points are joined with no separator, so a name A with 100 points shows as A100.
		holder.txt.setText(items.getName()+items.getIntegral());
		
		return view;
	}
	
	static class IntegralPopHold{
		Button txt;			//名称及积分
	}
}
