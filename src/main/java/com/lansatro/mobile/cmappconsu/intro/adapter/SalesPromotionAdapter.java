/*
 * Lists promotion messages, each row showing a message title and its publish time. Rows are
 * recycled through convertView with a holder in the view's tag. The row's LinearLayout is tagged
 * with its position, so code holding that layout can read which entry it belongs to.
 */
package com.lansatro.mobile.cmappconsu.intro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.intro.entity.SalesPromotion;
import com.lansatro.mobile.rykForConsumer.R;

import java.util.List;

/**
 * 促销信Adapter
 * 
 *
 */
public class SalesPromotionAdapter extends BaseAdapter{
	
	private Context context;
	private List<SalesPromotion> dataList;
	
	/**
	 * The caller's list is kept by reference and is read on each getCount and getView call.
	 */
	public SalesPromotionAdapter(Context context, List<SalesPromotion> dataList){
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SalesPromotionHold holder ;
		if (convertView==null) {
			holder = new SalesPromotionHold();
			convertView = View.inflate(context, R.layout.sales_promotion_items, null);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.sales_promotion_linear_layout);
			holder.title = (TextView) convertView.findViewById(R.id.sales_promotion_items_title);
			holder.time = (TextView) convertView.findViewById(R.id.sales_promotion_items_time);
			convertView.setTag(holder);
		} else {
			holder = (SalesPromotionHold) convertView.getTag();
		}

		
		// The position is set on each bind, not only at inflation, because a recycled row moves to
		// a new position.
		holder.layout.setTag(position);
		
		SalesPromotion value = dataList.get(position);
		
		holder.time.setText(value.getPublishTime());
		holder.title.setText(value.getMsgTitle());
		
		return convertView;
	}
	
	static class SalesPromotionHold{
		LinearLayout layout;		//点击项目布局
		TextView title;				//标题
		TextView time;				//时间
	}


}
