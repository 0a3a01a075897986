/*
 * Binds ShopBrandEntity items to rows showing brand name, date, score with a "分" suffix and a
 * five-star rating. Rows are recycled through a ShopBrandHold holder kept in the view's tag, so
 * every bind must first reset all five stars before lighting some. The number of lit stars comes
 * from the first character of the score string.
 */
package com.lansatro.mobile.cmappconsu.seek.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.seek.entity.ShopBrandEntity;
import com.lansatro.mobile.rykForConsumer.R;

import java.util.List;

public class ShopBrandAdapter extends BaseAdapter{

	private List<ShopBrandEntity> dataList;
	private Context context;
	
	public ShopBrandAdapter(Context context, List<ShopBrandEntity> dataList){
		this.context = context;
		this.dataList = dataList;
	}
	
	@Override
	public int getCount(){
		return dataList.size();
	}

	@Override
	public Object getItem(int position){
		return dataList.get(position);
	}
	
	@Override
	public long getItemId(int position){
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ShopBrandHold holder;
		 // Only a fresh row is inflated and has its child views looked up. Recycled rows get the
		 // holder back from the tag, so each lookup runs once per row view.
		 if(convertView == null){
			holder = new ShopBrandHold();
			convertView = View.inflate(context, R.layout.shop_brand_listview, null);
			holder.txtName = (TextView) convertView.findViewById(R.id.shop_brand_listview_title);
			holder.txtDate = (TextView) convertView.findViewById(R.id.shop_brand_listview_date);
			holder.txtScord = (TextView) convertView.findViewById(R.id.shop_brand_listview_scord);
			holder.levelImg1 = (ImageView) convertView.findViewById(R.id.level_img1);
			holder.levelImg2 = (ImageView) convertView.findViewById(R.id.level_img2);
			holder.levelImg3 = (ImageView) convertView.findViewById(R.id.level_img3);
			holder.levelImg4 = (ImageView) convertView.findViewById(R.id.level_img4);
			holder.levelImg5 = (ImageView) convertView.findViewById(R.id.level_img5);
			convertView.setTag(holder);
		} else{
			holder = (ShopBrandHold) convertView.getTag();
		}
		ShopBrandEntity value = dataList.get(position);
		holder.txtName.setText(value.getBrandName());
		holder.txtDate.setText(value.getDate());
		holder.txtScord.setText(value.getScord()+"分");
		// Only the first character decides the rating: "4.5" gives "4" and four lit stars, while
		// "10" gives "1" and a single star. An empty score throws StringIndexOutOfBoundsException,
		// and a non-digit first character makes parseInt throw NumberFormatException.
		String topString = value.getScord().substring(0,1);
		// reset stars left lit by a recycled row
		holder.levelImg1.setBackgroundResource(R.drawable.star_dark);
		holder.levelImg2.setBackgroundResource(R.drawable.star_dark);
		holder.levelImg3.setBackgroundResource(R.drawable.star_dark);
		holder.levelImg4.setBackgroundResource(R.drawable.star_dark);
		holder.levelImg5.setBackgroundResource(R.drawable.star_dark);
		// Each branch lights stars 1 through n cumulatively. Anything after n stays dark because
		// of the reset above.
		if(Integer.parseInt(topString) == 1){
			holder.levelImg1.setBackgroundResource(R.drawable.star_light);
		}else if(Integer.parseInt(topString) == 2){
			holder.levelImg1.setBackgroundResource(R.drawable.star_light);
			holder.levelImg2.setBackgroundResource(R.drawable.star_light);
		}else if(Integer.parseInt(topString) == 3){
			holder.levelImg1.setBackgroundResource(R.drawable.star_light);
			holder.levelImg2.setBackgroundResource(R.drawable.star_light);
			holder.levelImg3.setBackgroundResource(R.drawable.star_light);
		}else if(Integer.parseInt(topString) == 4){
			holder.levelImg1.setBackgroundResource(R.drawable.star_light);
			holder.levelImg2.setBackgroundResource(R.drawable.star_light);
			holder.levelImg3.setBackgroundResource(R.drawable.star_light);
			holder.levelImg4.setBackgroundResource(R.drawable.star_light);
		}else if(Integer.parseInt(topString) == 5){
			holder.levelImg1.setBackgroundResource(R.drawable.star_light);
			holder.levelImg2.setBackgroundResource(R.drawable.star_light);
			holder.levelImg3.setBackgroundResource(R.drawable.star_light);
			holder.levelImg4.setBackgroundResource(R.drawable.star_light);
			holder.levelImg5.setBackgroundResource(R.drawable.star_light);
		}else{
			// A first digit of 0 or 6 to 9 lands here and leaves all five stars dark, the same
			// state as after the reset.
			holder.levelImg1.setBackgroundResource(R.drawable.star_dark);
			holder.levelImg2.setBackgroundResource(R.drawable.star_dark);
			holder.levelImg3.setBackgroundResource(R.drawable.star_dark);
			holder.levelImg4.setBackgroundResource(R.drawable.star_dark);
			holder.levelImg5.setBackgroundResource(R.drawable.star_dark);
		}
		return convertView;
	}
	
	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	static class ShopBrandHold {
		TextView txtName, txtDate, txtScord;
		ImageView levelImg1, levelImg2, levelImg3, levelImg4, levelImg5;
	}
}
