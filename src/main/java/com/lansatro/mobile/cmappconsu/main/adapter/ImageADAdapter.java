/*
 * Shows one full-size image per Images entry, fetched from its imgURL through the shared
 * AsyncImageLoader. Each row is sized to the parent's current width and height. The image is set
 * at once if the loader returns a drawable, or later through its callback. getItem returns the
 * position itself, not the Images entry.
 */
package com.lansatro.mobile.cmappconsu.main.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lansatro.mobile.cmappconsu.intro.entity.Images;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.net.AsyncImageLoader;

import java.util.List;

public class ImageADAdapter extends BaseAdapter {

	private List<Images>list;
	private Context mContext;
	
	public ImageADAdapter(Context context, List<Images> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not used, so every call inflates a new view.
		View view = LayoutInflater.from(mContext).inflate(R.layout.main_ad_images_items, null);
		final ImageView imageView = (ImageView) view.findViewById(R.id.main_activity_imageview);
		
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		// The parent's size is read when the row is bound; if the parent has not been laid out
		// yet, both values are 0.
		params.width = parent.getWidth(); 
		params.height = parent.getHeight();
		
		// The position, as a string, is the loader's tag id. A non-null return is set on the view
		// straight away; otherwise the image appears when imageLoaded is called.
		Drawable drawable = AsyncImageLoader.getInstance().loadDrawable(position+"",list.get(position).getImgURL(), new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(String tagId, Drawable imageDrawable, String imageUrl) {
				imageView.setImageDrawable(imageDrawable);
			}
		});	
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
		}
		
		return view;
	}
	
	static class ViewHolder {
		ImageView imageView;
	}

	
}
