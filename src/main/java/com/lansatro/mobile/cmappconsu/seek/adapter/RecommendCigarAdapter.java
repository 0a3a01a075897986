/*
 * Binds recommended cigarette entries to list rows. Each row shows an image, a name shortened by
 * screen width, a retail price rendered from an HTML snippet and the tar content in mg. The image
 * is set from AsyncImageLoader's immediate result when there is one, and otherwise later by its
 * callback.
 */
package com.lansatro.mobile.cmappconsu.seek.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.seek.entity.RecommendCigar;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.net.AsyncImageLoader;

import java.util.List;

/**
 * 推荐货物 adapter
 * 
 */

public class RecommendCigarAdapter extends BaseAdapter {

	private Context mContext;
	private List<RecommendCigar> list = null;

	public RecommendCigarAdapter(Context mContext, List<RecommendCigar> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Replacing the reference and calling notifyDataSetChanged makes the list view call getCount
	 * and getView again with the new data.
	 */
	public void updateListView(List<RecommendCigar> list) {
		this.list = list;
		notifyDataSetChanged();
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
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.recommend_cigar_items, null);
		// 输出控件
		final ImageView imgPic = (ImageView) view
				.findViewById(R.id.recommend_cigar_items_imgview);
		TextView txtName = (TextView) view
				.findViewById(R.id.recommend_cigar_items_txtName);
		TextView txtPrice = (TextView) view
				.findViewById(R.id.recommend_cigar_items_txtPrice);
		TextView txtTar = (TextView) view
				.findViewById(R.id.recommend_cigar_items_txtTar);
		
		// 获取推荐卷烟对象信息，并设置内容信息
		RecommendCigar info = list.get(position);
		String name = info.getBrandName();
		// The same width rule as the other adapters: below 320 it keeps 8 characters, otherwise
		// 12, then appends "..."; a 14-character name becomes its first 12 plus "..." on a wide
		// screen.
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
		Drawable d = AsyncImageLoader.getInstance().loadDrawable(info.getBrandId(), info.getPicUrl(),
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(String id, Drawable imageDrawable,String imageUrl) {
						imgPic.setImageDrawable(imageDrawable);
					}
				});
		if (d != null) {
			imgPic.setImageDrawable(d);
		}
		txtName.setText(name);
		// Html.fromHtml turns the markup into styled text, so the label keeps the default colour
		// while the price and its unit are coloured.
		Spanned price = Html.fromHtml("<html><font>零售价格：</font><font color=#94125A>"+info.getRetailPrice()+"元/条</font></html>");
		txtPrice.setText(price);
		// Tar is appended exactly as the entity reports it, with an "mg" suffix and no formatting.
		txtTar.setText("焦油含量："+info.getQtyTar()+"mg");
		return view;
	}

	static class ViewHolder {
		ImageView imgPic;
		TextView txtName;
		TextView txtPrice;
		TextView txtTar;
	}
}
