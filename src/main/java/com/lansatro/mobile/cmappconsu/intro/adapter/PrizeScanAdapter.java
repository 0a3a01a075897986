/*
 * Shows one rule string per list row. Recycled rows are reused through a holder kept in the view
 * tag, so the text view is looked up only when a row is first inflated.
 */
package com.lansatro.mobile.cmappconsu.intro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansatro.mobile.rykForConsumer.R;

import java.util.List;

/**
 * 有奖扫码活动规则Adapter，每条规则一行
 */
public class PrizeScanAdapter extends BaseAdapter {

	private Context context;
	private List<String> rules;	//活动规则

	public PrizeScanAdapter(Context context, List<String> rules) {
		this.context = context;
		// The list is kept as passed; the caller changes it and calls notifyDataSetChanged.
		this.rules = rules;
	}

	@Override
	public int getCount() {
		return rules.size();
	}

	@Override
	public Object getItem(int position) {
		return rules.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow positions rather than particular rules.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PrizeScanHold holder;
		if (convertView == null) {
			holder = new PrizeScanHold();
			convertView = View.inflate(context, R.layout.prize_scan_list_item, null);
			holder.txtRule = (TextView) convertView.findViewById(R.id.prize_scan_listItem_txtRule);
			convertView.setTag(holder);
		} else {
			holder = (PrizeScanHold) convertView.getTag();
		}
		// Set on every call, because a recycled row still shows its previous rule.
		holder.txtRule.setText(rules.get(position));
		return convertView;
	}

	/**
	 * Caches the row's text view so it can be reused.
	 */
	static class PrizeScanHold {
		TextView txtRule;	//规则
	}
}
