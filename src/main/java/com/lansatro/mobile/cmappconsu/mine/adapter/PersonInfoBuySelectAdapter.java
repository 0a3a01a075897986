/*
 * Shows PersonInfoBuySelectEntity rows as a single-choice list. Rows with an empty code have their
 * inner layout hidden, and the others show the entity name. The row whose position equals selectId
 * gets the select icon, while the rest get a transparent background. setSelectedId only stores the
 * index, so a new mark appears only when rows are redrawn, for example after notifyDataSetChanged.
 */
package com.lansatro.mobile.cmappconsu.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.mine.entity.PersonInfoBuySelectEntity;
import com.lansatro.mobile.rykForConsumer.R;

import java.util.List;

/**
 * ClassName: PersonInfoBuySelectAdapter
 * Description:个人信息置商品信息选择列表适配器
 *
 */
public class PersonInfoBuySelectAdapter extends BaseAdapter {

	private List<PersonInfoBuySelectEntity> dataList;
	private Context context;
	/**
	 * -1 matches no position, so nothing is marked at first.
	 */
	private int selectId  = -1;
	
	
	public  PersonInfoBuySelectAdapter(Context context,List<PersonInfoBuySelectEntity> dataList){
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
	
	/**
	 * The id is compared with row positions, not with entity codes.
	 */
	public void setSelectedId(int id){
		this.selectId  = id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PersonInfoBuySelectHold hold = null;
		// A recycled view brings its holder from the tag, so the lookups below run once per
		// inflated row.
		if(convertView == null){
			hold = new PersonInfoBuySelectHold();
			convertView = View.inflate(context,R.layout.person_info_buy_select_listview,null);
			hold.txt = (TextView)convertView.findViewById(R.id.buy_select_listview_txt);
			hold.img = (ImageView) convertView.findViewById(R.id.buy_select_listview_img);
			hold.layout  = (LinearLayout) convertView.findViewById(R.id.buy_select_listview_layout);
			convertView.setTag(hold);
		}else{
			hold = (PersonInfoBuySelectHold) convertView.getTag();
		}
		PersonInfoBuySelectEntity entity = dataList.get(position);
		// A row with code "" is hidden inside but is still counted by getCount and still holds its
		// position.
		if(!entity.getCode().equals("")){
			hold.layout.setVisibility(View.VISIBLE);
			hold.txt.setText((entity.getName()));
		}else{
			hold.layout.setVisibility(View.GONE);
		}
		// Both branches set the image, so a recycled view never keeps the mark of the position it
		// showed before.
		if(selectId == position){
			hold.img.setBackgroundResource(R.drawable.icon_select);
		}else{
			hold.img.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}
	
	static class PersonInfoBuySelectHold{
		TextView txt;
		ImageView img;
		LinearLayout layout;
	}
	
	

}
