/*
 * Lists prizes, each row showing the gift name, gift number and shake date of a Prize from the
 * list passed to the constructor. Rows are recycled through convertView, with a Holder kept in the
 * view's tag. The three TextViews are therefore looked up only when a row is first inflated.
 */
package com.lansatro.mobile.cmappconsu.intro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.intro.entity.Prize;
import com.lansatro.mobile.rykForConsumer.R;

import java.util.List;

public class PrizeAdapter extends BaseAdapter{
	
	private Context context;	//运行上下文
	private List<Prize> prizeList;	//数据源
	
	/**
	 * The list is kept by reference, so changes made by the caller appear once the list view
	 * re-reads the adapter.
	 */
	public PrizeAdapter(Context context , List<Prize> list){
		this.context = context;
		this.prizeList = list;
	}

	@Override
	public int getCount() {
		return prizeList.size();
	}

	@Override
	public Object getItem(int position) {
		return prizeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.award_list_listitem, null);
			
			holder = new Holder();
			holder.giftName = (TextView) convertView.findViewById(R.id.award_list_listitem_giftName);
			holder.giftNumber = (TextView) convertView.findViewById(R.id.award_list_listitem_giftNumber);
			holder.shakeDate = (TextView) convertView.findViewById(R.id.award_list_listitem_shakeDate);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		// Every bound field is overwritten here, so a recycled row never keeps the previous
		// prize's text.
		Prize prize = prizeList.get(position);
		
		holder.giftName.setText(prize.getGiftName());
		holder.giftNumber.setText(prize.getGiftNumber());
		holder.shakeDate.setText(prize.getShakeDate());
		
		return convertView;
	}

	static class Holder{
		TextView giftName;
		TextView giftNumber;
		TextView shakeDate;
	}
}
