/*
 * Shows one row per SchoolSmokeEntity, with the title, the publish time and the first image loaded
 * through AsyncImageLoader by school id. A new row view is inflated on every call, and its layout
 * is tagged with the position.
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

import com.lansatro.mobile.cmappconsu.school.entity.SchoolSmokeEntity;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.net.AsyncImageLoader;

import java.util.List;

public class SchoolSmokeAdapter extends BaseAdapter {
	private Context context;
	private List<SchoolSmokeEntity> dataList;

	static class SchoolSmokeHold {
		LinearLayout layout;// 单条信息
		ImageView img;
		TextView title;
		TextView time;

	}

	public SchoolSmokeAdapter(Context context, List<SchoolSmokeEntity> dataList) {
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
	public View getView(int position, View view, ViewGroup parent) {
		// The passed-in view is not reused, so each call builds a new row.
		View itemView = View.inflate(context, R.layout.school_smoke_items, null);
		
			LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.school_smoke_linear_layout);
			final ImageView img = (ImageView) itemView.findViewById(R.id.school_smoke_items_imgview);
			TextView title =  (TextView) itemView.findViewById(R.id.school_smoke_items_title);;
			TextView time = (TextView) itemView.findViewById(R.id.school_smoke_items_time);
			
			// The Integer position tag lets a click handler map the row layout back to a dataList
			// index.
			layout.setTag(Integer.valueOf(position));
			SchoolSmokeEntity value = dataList.get(position);

			// The image is keyed by school id and uses getImageUrl01. A drawable returned at once
			// is shown; otherwise the callback sets it on this row's img later.
			Drawable d = AsyncImageLoader.getInstance().loadDrawable(value.getSchoolId(),
					value.getImageUrl01(),
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(String tagId,
								Drawable imageDrawable, String imageUrl) {
							img.setImageDrawable(imageDrawable);
						}
					});
			if (d != null) {
				img.setImageDrawable(d);
			}
			// The publish time is shown as the entity's string, with no formatting here.
			time.setText(value.getPublishTime());
			title.setText(value.getSchoolTitle());
			
			return itemView;
	}
}
