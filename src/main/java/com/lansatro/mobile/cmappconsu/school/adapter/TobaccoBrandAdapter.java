/*
 * Builds one row per TobaccoBrandEntity, showing the image, title, name, price, the mg value and a
 * five-star rating. Each call inflates a new row, loads the image by entity id through
 * AsyncImageLoader, and lights as many stars as the first character of the level string gives.
 */
package com.lansatro.mobile.cmappconsu.school.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.school.entity.TobaccoBrandEntity;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.net.AsyncImageLoader;

import java.util.List;

public class TobaccoBrandAdapter extends BaseAdapter {
	private Context context;
	private List<TobaccoBrandEntity> dataList;

	static class TobaccoBrandHold {
		ImageView img;
		TextView txtTitle;
		TextView txtLsPrice;
		TextView txtAtmPrice;
		TextView txtName;
		// 等级
		ImageView level1;
		ImageView level2;
		ImageView level3;
		ImageView level4;
		ImageView level5;
	}

	public TobaccoBrandAdapter(Context context,
			List<TobaccoBrandEntity> dataList) {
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
		View itemView = View.inflate(context,
				R.layout.school_tobacco_brand_listview, null);
		final ImageView img = (ImageView) itemView
				.findViewById(R.id.school_tobacco_brand_listview_img);
		TextView txtTitle = (TextView) itemView
				.findViewById(R.id.school_tobacco_brand_listview_title);
		TextView txtLsPrice = (TextView) itemView
				.findViewById(R.id.school_tobacco_brand_listview_moneny);
		TextView txtAtmPrice = (TextView) itemView
				.findViewById(R.id.school_tobacco_brand_listview_amt);
		TextView txtName = (TextView) itemView
				.findViewById(R.id.school_tobacco_brand_listview_name);
		// 等级
		ImageView level1 = (ImageView) itemView.findViewById(R.id.img1);
		ImageView level2 = (ImageView) itemView.findViewById(R.id.img2);
		ImageView level3 = (ImageView) itemView.findViewById(R.id.img3);
		ImageView level4 = (ImageView) itemView.findViewById(R.id.img4);
		ImageView level5 = (ImageView) itemView.findViewById(R.id.img5);

		TobaccoBrandEntity value = dataList.get(position);
		// The image is keyed by entity id. A drawable returned at once is applied; otherwise the
		// callback sets it on this row's img.
		Drawable d = AsyncImageLoader.getInstance().loadDrawable(value.getId(),
				value.getImgUrl(), new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(String tagId, Drawable imageDrawable, String imageUrl) {
						img.setImageDrawable(imageDrawable);
					}
				});
		if (d != null) {
			img.setImageDrawable(d);
		}
		txtTitle.setText(value.getTitle());
		txtName.setText(value.getName());
		// Unit suffixes are appended to the raw values, e.g. a price of "25" shows as "25元/条" and
		// a value of "8" as "8mg".
		txtLsPrice.setText(value.getLsPrice() + "元/条");
		txtAtmPrice.setText(value.getAtmPrice() + "mg");
		
		// Only the first character of the level is used and has to be a digit, e.g. "3" or "3.5"
		// gives 3. A non-digit throws NumberFormatException, an empty string throws on substring,
		// and a digit above 5 would index past the five stars.
		int level =  Integer.parseInt(value.getLevel().substring(0,1));
		ImageView imgLevel[] = { level1,level2,level3,level4,level5};
		// All five stars are first set dark. The second loop then lights stars 1 through level,
		// e.g. level 3 lights img1 to img3 and leaves img4 and img5 dark.
		for(int i = 0;i<imgLevel.length;i++){
			imgLevel[i].setBackgroundResource(R.drawable.star_dark);
		}
		for(int i = 0;i<level;i++){
			imgLevel[i].setBackgroundResource(R.drawable.star_light);
		}
		return itemView;
	}
}
