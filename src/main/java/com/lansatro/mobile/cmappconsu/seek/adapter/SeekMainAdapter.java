/*
 * Builds the rows of the dealer list under the search screen's title. Each row shows an image, a
 * star rating, a name and address cut to fit the screen width, a phone number and a distance in
 * metres. getView truncates text in three width bands, loads the image through AsyncImageLoader
 * and lights the stars by level through setStarsLight. updateListView swaps in a new list and
 * redraws it.
 */
package com.lansatro.mobile.cmappconsu.seek.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.seek.entity.ShopInfo;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.net.AsyncImageLoader;

import java.util.List;

/**
 * 查找——标题下的经销商列表显示 adapter
 * 
 */
public class SeekMainAdapter extends BaseAdapter{
	private List<ShopInfo> list = null;
	private Context mContext;
	
	public SeekMainAdapter(Context mContext, List<ShopInfo> list) {
		this.mContext = mContext;
		this.list = list;
	}
	
	/**
	 * 更新listView
	 * @param list
	 */
	public void updateListView(List<ShopInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	 @Override
    public long getItemId(int position) {
        return position;
    }
	 /**
	  * 根据经销商等级，设置亮的星星的显示
	  * @param imgStars
	  * @param level
	  */
	private void setStarsLight(ImageView[] imgStars,int level){
		for(int i=0;i<imgStars.length;i++){
			imgStars[i].setBackgroundResource(R.drawable.star_dark);
		}
		for(int i=0;i<level;i++){
			imgStars[i].setBackgroundResource(R.drawable.star_light);
		}
	}
	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 通过LayoutInflater获取view
		View view = LayoutInflater.from(mContext).inflate(R.layout.main_seek_listview_items, null);
		// 输出控件
		final ImageView imgPic = (ImageView) view.findViewById(R.id.main_seek_listview_items_imgview);
		// The five star views are stored in display order, so index i matches star i+1.
		ImageView[] imgStars = new ImageView[5];
		imgStars[0] = (ImageView) view.findViewById(R.id.main_seek_listview_items_imgStar1);
		imgStars[1] = (ImageView) view.findViewById(R.id.main_seek_listview_items_imgStar2);
		imgStars[2] = (ImageView) view.findViewById(R.id.main_seek_listview_items_imgStar3);
		imgStars[3] = (ImageView) view.findViewById(R.id.main_seek_listview_items_imgStar4);
		imgStars[4] = (ImageView) view.findViewById(R.id.main_seek_listview_items_imgStar5);
		TextView txtCustName = (TextView) view.findViewById(R.id.main_seek_listview_items_txtCustName);
		TextView txtCustAdd = (TextView) view.findViewById(R.id.main_seek_listview_items_txtCustAdd);
		TextView txtPhoneNum = (TextView) view.findViewById(R.id.main_seek_listview_items_txtPhoneNum);
		TextView txtDistance = (TextView) view.findViewById(R.id.main_seek_listview_items_txtDistance);	
		
		// 获取经销商对象信息，并设置内容信息
		ShopInfo info = list.get(position);
		String name = info.getCustName();
		// There are three width bands: below 480 keeps 5 characters, above 480 keeps 12, and
		// exactly 480 falls to the else branch and keeps 8.
		if (MainActivity.deviceWidth < 480) {
			if (name.length() > 5) {
				name = name.substring(0, 5) + "...";
			}
		} else if (MainActivity.deviceWidth >480){
			if (name.length() > 12) {
				name = name.substring(0, 12) + "...";
			}
		}else{
			if (name.length() > 8) {
				name = name.substring(0, 8) + "...";
			}
		}
		String address = info.getCustAddress();
		// Addresses use the same bands with limits of 15, 26 and 21; a 24-character address at
		// width 480 shows its first 21 characters plus "...".
		if (MainActivity.deviceWidth < 480) {
			if (address.length() > 15) {
				address = address.substring(0, 15) + "...";
			}
		} else if(MainActivity.deviceWidth>480){
			if (address.length() > 26) {
				address = address.substring(0, 26) + "...";
			}
		}else{
			if (address.length() > 21) {
				address = address.substring(0, 21) + "...";
			}
		}
		// 获得图片
		Drawable d = AsyncImageLoader.getInstance().loadDrawable(
				info.getCustLicenceCode(), info.getImgUrl(), new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(String id, Drawable imageDrawable,String imageUrl) {
						imgPic.setImageDrawable(imageDrawable);
					}
				});
		// An image already returned by loadDrawable is shown immediately; otherwise the callback
		// above sets it once it has loaded.
		if (d != null) {
			imgPic.setImageDrawable(d);
		}
		
		txtCustName.setText(name);
		txtCustAdd.setText(address);
		// The phone number is shown as plain text here, not as a dial button.
		txtPhoneNum.setText(info.getCustPhoneNumber());
		txtDistance.setText(info.getDistance()+"m");;
		//设置商家星级 
		String cusLev=info.getCustLevel();
		// A blank level is treated as "0" before parsing, which leaves all five stars dark.
		if(cusLev.equals("")){
			cusLev="0";
		}
		int custLevel = Integer.parseInt(cusLev);
		setStarsLight(imgStars, custLevel);
		
		return view;
	}
	
    static class ViewHolder {
    	ImageView imgPic;
    	ImageView[] imgStars = new ImageView[5];
    	TextView txtCustName;
    	TextView txtCustAdd;
    	TextView txtPhoneNum;
    	TextView txtDistance;
    }
}
