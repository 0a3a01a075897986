/*
 * Backs a list view of goods, building each row from a freshly inflated layout with the brand name
 * shortened to fit the screen width, an image from AsyncImageLoader and a price line formatted as
 * HTML. The adapter reads the list it was given directly, so getCount and getView need a non-null
 * list, and updateListView swaps in a new one and triggers a redraw.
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
import com.lansatro.mobile.cmappconsu.seek.entity.Goods;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.net.AsyncImageLoader;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * 零售查询适配器
 */
public class SellCigarAdapter extends BaseAdapter{

	private Context mContext;
	private List<Goods> list = null;
	
	public SellCigarAdapter(Context mContext, List<Goods> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}
	
	/**
	 * Keeps the caller's list reference rather than a copy, then notifies observers so the list
	 * view asks again for its count and rows.
	 */
	public void updateListView(List<Goods> list){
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so no state carries
		// over between rows.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.sell_cigar_items, null);
		final ImageView imgPic = (ImageView) view.findViewById(R.id.sell_cigar_items_imgview);
		TextView txtName = (TextView) view.findViewById(R.id.sell_cigar_items_txtName);
		TextView txtPrice = (TextView) view.findViewById(R.id.sell_cigar_items_txtPrice);
		Goods goods = list.get(position);
		String cigarName = goods.getBrandName();
		// Narrow screens allow 8 characters and wider ones 12. For example, a 10-character name at
		// width 300 becomes its first 8 characters plus "...", while at width 480 it is shown
		// whole.
		if(MainActivity.deviceWidth < 320){
			if(cigarName.length() > 8){
				cigarName = cigarName.substring(0,8)+"...";
			}
		}else if(MainActivity.deviceWidth >= 320){
			if(cigarName.length() > 12){
				cigarName = cigarName.substring(0,12)+"...";
			}
		}
		// A non-null return is applied at once. The callback sets the image when loading finishes
		// later, which is why imgPic is final.
		Drawable drawable = AsyncImageLoader.getInstance().
				loadDrawable(goods.getBrandId(), goods.getImgUrl(), 
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(String tagId, Drawable imageDrawable, String imageUrl) {
								imgPic.setImageDrawable(imageDrawable);
							}
				});
		if (drawable != null) {
			imgPic.setImageDrawable(drawable);
		} 
		txtName.setText(cigarName);
		// The label keeps the default colour, while the price and its unit suffix are drawn in
		// #94125A.
		Spanned s = Html.fromHtml("<html><font>零售价格：</font>"
				+ "<font color=#94125A>" + goods.getBrandPrice() + "元/条</font></html>");
		txtPrice.setText(s);
		return view;
	}

	/**
	 * Fetches the URL content synchronously and decodes it as a Drawable, returning null on any
	 * exception.
	 */
	private Drawable LoadImageFromWebOperations(String url){
		Drawable d = null;
		try {
			URL imgUrl = new URL(url);
			d = Drawable.createFromStream((InputStream) imgUrl.getContent(), null);
		} catch (Exception e) {
			return null;
		}
		return d;
	}
	
	static class ViewHolder{
		ImageView imgPic;
		TextView txtName, txtPrice;
	}
}
