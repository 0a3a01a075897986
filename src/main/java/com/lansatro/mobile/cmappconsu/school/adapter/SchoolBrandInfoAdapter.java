/*
 * Builds one row per SchoolBrandInfoEntity, with the title stripped of "<br>", the description,
 * and an icon loaded asynchronously by entry id. Each row's layout carries its position as a tag
 * and the listener given through setOnClickListener, so the caller can map a tap back to a
 * dataList index.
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

import com.lansatro.mobile.cmappconsu.school.entity.SchoolBrandInfoEntity;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.net.AsyncImageLoader;

import java.util.List;

public class SchoolBrandInfoAdapter extends BaseAdapter {
	private Context context;
	private List<SchoolBrandInfoEntity> dataList;

	/**条目点击监听**/
	private View.OnClickListener click;

	static class SchoolBrandInfoHold {
		LinearLayout layoutInfo;// 单条信息
		TextView txtTitle;
		TextView txtContent;
		ImageView iconImg;
	}

	public SchoolBrandInfoAdapter(Context context,
			List<SchoolBrandInfoEntity> dataList) {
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
	 * The listener is read when a row is built, so it has to be set before rows that should react
	 * to taps are created.
	 */
	public void setOnClickListener(View.OnClickListener click) {
		this.click = click;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A fresh row is inflated on each call, and the passed-in view is ignored.
		View itemView = View.inflate(context, R.layout.school_brand_info_lisview, null);
		LinearLayout layoutInfo = (LinearLayout) itemView.findViewById(R.id.school_brand_info_listview_layout);
		TextView txtTitle = (TextView) itemView.findViewById(R.id.school_brand_info_listview_title);
		TextView txtContent = (TextView) itemView.findViewById(R.id.school_brand_info_listview_content);
		final ImageView iconImg = (ImageView) itemView.findViewById(R.id.school_brand_info_listview_img);

		// The tag is an Integer position that click listeners read back as the dataList index.
		layoutInfo.setTag(position);
		layoutInfo.setOnClickListener(click);

		SchoolBrandInfoEntity value = dataList.get(position);
		// "<br>" markup is removed from the title, e.g. "A<br>B" shows as "AB".
		txtTitle.setText(value.getBrandName().replaceAll("<br>",""));
		txtContent.setText(value.getBrandDesc());

		// A drawable returned at once is applied. Otherwise the callback sets it on this row's
		// iconImg when loading finishes.
		Drawable d = AsyncImageLoader.getInstance().loadDrawable(value.getId(),
				value.getImgUrl(),
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(String tagId,
							Drawable imageDrawable, String imageUrl) {
						iconImg.setImageDrawable(imageDrawable);
					}
				});
		if (d != null) {
			iconImg.setImageDrawable(d);
		}
		return itemView;
	}
}
