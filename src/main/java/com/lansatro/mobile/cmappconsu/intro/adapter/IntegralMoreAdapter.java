/*
 * Binds a list of IntegralMoreEntity items to ListView rows. Each row shows an image, a brand name
 * and a brand description. The adapter keeps the caller's list by reference, so the count and row
 * content follow whatever that list holds when the list view asks again.
 */
package com.lansatro.mobile.cmappconsu.intro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.intro.entity.IntegralMoreEntity;
import com.lansatro.mobile.rykForConsumer.R;

import java.util.List;

public class IntegralMoreAdapter extends BaseAdapter{

	private Context context;	//运行上下文
	private List<IntegralMoreEntity> dataList;	//列表数据源
	
	public IntegralMoreAdapter(Context context , List<IntegralMoreEntity> dataList){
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
		// Inflated rows are reused through convertView. The holder cached in the view's tag saves
		// repeating the findViewById lookups while scrolling.
		IntegralMoreHold holder ;
		if (convertView==null) {
			holder = new IntegralMoreHold();
			convertView = View.inflate(context, R.layout.integral_more_listview, null);
			holder.img = (ImageView) convertView.findViewById(R.id.more_img);
			holder.txtBrandName = (TextView) convertView.findViewById(R.id.more_title);
			holder.txtBrandInfo = (TextView) convertView.findViewById(R.id.more_txt);
			convertView.setTag(holder);
		} else {
			holder = (IntegralMoreHold) convertView.getTag();
		}

		IntegralMoreEntity value = dataList.get(position);
		
		holder.txtBrandName.setText(value.getBrandName());
		// The entity supplies a Drawable, which is set as the view's background rather than as its
		// image source.
		holder.img.setBackgroundDrawable(value.getImg());
		holder.txtBrandInfo.setText(value.getBrandInfo());
		
		return convertView;
	}
	
	static class IntegralMoreHold{
		ImageView img;				//图片
		TextView txtBrandName;		//品牌名称
		TextView txtBrandInfo;		//品牌介绍
	}
}
