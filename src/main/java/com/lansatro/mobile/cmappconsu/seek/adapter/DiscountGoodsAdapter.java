/*
 * Adapts a list of discounted goods to list rows, inflating a new row for each position that shows
 * the goods image, a shortened brand name and a price prefixed with ￥. Images come from
 * AsyncImageLoader: a drawable it returns at once is shown right away, and otherwise the callback
 * sets the image when loading finishes.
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
import com.lansatro.mobile.cmappconsu.seek.entity.Goods;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.net.AsyncImageLoader;

import java.util.List;

/**
 * 折扣货物 adapter
 * 
 */

public class DiscountGoodsAdapter extends BaseAdapter {

	private Context context;
	private List<Goods> list = null;

	public DiscountGoodsAdapter(Context mContext, List<Goods> list) {
		this.context = mContext;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// 通过LayoutInflater获取view
		View view = LayoutInflater.from(context).inflate(
				R.layout.discount_goods_items, null);
		// 输出控件
		final ImageView imgPic = (ImageView) view
				.findViewById(R.id.discount_goods_items_imgview);
		TextView txtName = (TextView) view
				.findViewById(R.id.discount_goods_items_txtName);
		TextView txtPrice = (TextView) view
				.findViewById(R.id.discount_goods_items_txtPrice);
		// 获取优惠商品对象信息，并设置内容信息
		Goods info = list.get(position);
		String name = info.getBrandName();
		// The name limit depends on screen width: below 320 it keeps 8 characters, otherwise 12. A
		// 10-character name therefore shows as its first 8 plus "..." at width 300 and unchanged
		// at width 360.
		if (MainActivity.deviceWidth < 320) {
			if (name.length() > 8) {
				name = name.substring(0, 8) + "...";
			}
		} else if (MainActivity.deviceWidth >= 320) {
			if (name.length() > 12) {
				name = name.substring(0, 12) + "...";
			}
		}

		// 获得图片
		Drawable d = AsyncImageLoader.getInstance().loadDrawable(
				info.getBrandId(), info.getImgUrl(), new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(String id, Drawable imageDrawable,
							String imageUrl) {
						imgPic.setImageDrawable(imageDrawable);
					}
				});
		// A non-null result is shown immediately; otherwise the image stays empty until the
		// callback above sets it.
		if (d != null) {
			imgPic.setImageDrawable(d);
		}
		txtName.setText(name);
		txtPrice.setText("￥" + info.getBrandPrice());
		return view;
	}

	static class ViewHolder {
		ImageView imgPic;
		TextView txtName;
		TextView txtPrice;
	}
}
