/*
 * Adapts a list of SchoolBrandEntity into grid cells. Each cell shows the brand name and an icon
 * loaded through the shared AsyncImageLoader, keyed by brand id, and its layout is tagged with the
 * cell's position.
 */
package com.lansatro.mobile.cmappconsu.school.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.school.entity.SchoolBrandEntity;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.net.AsyncImageLoader;

import java.util.List;

public class SchoolBrandAdapter extends BaseAdapter {
	private Context context;
	private List<SchoolBrandEntity> dataList;
	/** 异步类 **/
	private AsyncImageLoader loader;

	static class SchoolBrandHold {
		LinearLayout layout;
		ImageView img;
		TextView txt;
	}

	public SchoolBrandAdapter(Context context, List<SchoolBrandEntity> dataList) {
		this.context = context;
		this.dataList = dataList;
		// The loader is fetched once and reused for every cell.
		loader = AsyncImageLoader.getInstance();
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
	public View getView(int position, View view, ViewGroup parent) {
		// A new cell is inflated on every call, and the passed-in view is not reused.
		View itemView = View.inflate(context, R.layout.school_brand_gridview,
				null);
		LinearLayout layout = (LinearLayout) itemView
				.findViewById(R.id.school_brand_gridview_layout);
		final ImageView img = (ImageView) itemView
				.findViewById(R.id.school_brand_gridview_img);
		TextView txt = (TextView) itemView
				.findViewById(R.id.school_brand_gridview_txt);

		// The position tag lets a click handler map the tapped cell back to its dataList index.
		layout.setTag(position);

		SchoolBrandEntity value = dataList.get(position);
		// A non-null return is shown at once. Otherwise the callback sets the icon on this cell's
		// own img when the image is loaded.
		Drawable d = loader.loadDrawable(value.getBrandId(),
				value.getUserIcon(), new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(String tagId, Drawable imageDrawable,
							String imageUrl) {
						img.setImageDrawable(imageDrawable);
					}
				});
		if (d != null) {
			img.setImageDrawable(d);
		}
		txt.setText(value.getBrandName());

		return itemView;
	}
}
