/*
 * Shows one title and one content text per SchoolDiffEntity. It reuses row views through a holder
 * stored in each view's tag, so every bind has to write all fields again.
 */
package com.lansatro.mobile.cmappconsu.school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.school.entity.SchoolDiffEntity;
import com.lansatro.mobile.rykForConsumer.R;

import java.util.List;

public class SchoolDiffAdapter extends BaseAdapter {
	private Context context;
	private List<SchoolDiffEntity> dataList;

	static class SchoolDiffHold {
		LinearLayout layout;// 单条信息
		TextView title;
		TextView cont;

	}

	public SchoolDiffAdapter(Context context, List<SchoolDiffEntity> dataList) {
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
		SchoolDiffHold hold;
		// On first use, the row is inflated and its child views are cached in a holder kept as the
		// view's tag. A recycled view brings its holder back, which skips the findViewById
		// lookups.
		if (view == null) {
			hold = new SchoolDiffHold();
			view = View.inflate(context, R.layout.school_diff_items, null);
			hold.layout = (LinearLayout) view.findViewById(R.id.school_diff_linear_layout);
			hold.title = (TextView) view.findViewById(R.id.school_diff_items_title);
			hold.cont = (TextView) view.findViewById(R.id.school_diff_items_cont);

			view.setTag(hold);
		} else {
			hold = (SchoolDiffHold) view.getTag();
		}
		// The tag is rewritten on every bind, so a reused row reports its current position and not
		// the one it was first built for.
		hold.layout.setTag(Integer.valueOf(position));
		SchoolDiffEntity value = dataList.get(position);
		// Both texts are set each time, so a recycled row never shows another entry's text.
		hold.cont.setText(value.getSchoolCont());
		hold.title.setText(value.getSchoolTitle());

		return view;
	}
}
