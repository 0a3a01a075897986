/*
 * Lists scan-code history, each row with a shortened activity name, scan date, points used,
 * remaining count, and an award icon when the entry's flag marks it. Rows are recycled through
 * convertView with a ViewHolder in the tag. updateListView replaces the list and asks the list
 * view to redraw.
 */
package com.lansatro.mobile.cmappconsu.intro.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.intro.entity.Scancode;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.rykForConsumer.R;

import java.util.List;

/**
 * 扫码历史Adapter<br>
 *
 */
public class ScancodeHistoryAdapter extends BaseAdapter {
	private Context mContext;
	private List<Scancode> list = null;
	
	public ScancodeHistoryAdapter(Context mContext, List<Scancode> list) {
		this.mContext = mContext;
		this.list = list;
	}
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param list
	 */
	public void updateListView(List<Scancode> list){
		// The new list is kept by reference and is read on the redraw that notifyDataSetChanged
		// triggers.
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder {
		ImageView awardImg;
	    TextView txtTitle;
	    TextView txtDate;
	    TextView txtScore;
	    TextView txtNum;
	  }
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder(); 
			convertView = LayoutInflater.from(mContext).inflate(R.layout.scancode_history_items, null);  
			
			viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.scancode_history_items_txtTitle);
			viewHolder.txtDate = (TextView) convertView.findViewById(R.id.scancode_history_items_txtDate);
			viewHolder.txtScore = (TextView) convertView.findViewById(R.id.scancode_history_items_txtScore);
			viewHolder.txtNum = (TextView) convertView.findViewById(R.id.scancode_history_items_txtNum);
			viewHolder.awardImg = (ImageView) convertView.findViewById(R.id.scancode_history_items_imgaward);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Scancode scancode = list.get(position);
		
		String title = scancode.getActivityName();
		// Widths below 320 keep 8 characters and all others keep 12, each followed by an ellipsis
		// when the name is longer. For example, a 15-character name on a 480-wide screen shows its
		// first 12 characters plus ...
		if(MainActivity.deviceWidth<320){
			if(title.length()>8){
				title = title.substring(0 , 8) + "...";
			}
		}else if(MainActivity.deviceWidth>=320){
			if(title.length()>12){
				title = title.substring(0 , 12) + "...";
			}
		}
		
		viewHolder.txtTitle.setText(title);
		viewHolder.txtDate.setText("活动时间：" + scancode.getScanDate());
		// Html.fromHtml renders the label in the default colour and the value in the given colour
		// within one TextView.
		Spanned scoreSpanned = Html.fromHtml("<html><font>使用积分：</font><font color=#94125A>" +
				scancode.getDimensionIntegral() + "</font></html>");
		viewHolder.txtScore.setText(scoreSpanned);
		Spanned numApanned = Html.fromHtml("<html><font>剩余次数：</font><font color=#94125A>" +
				scancode.getNums() + "次</font></html>");
		viewHolder.txtNum.setText(numApanned);
		
		// Only a flag of exactly "1" shows the award icon.
		if(scancode.getFlag().equals("1")){
			viewHolder.awardImg.setBackgroundResource(R.drawable.scancode_history_award);
		}else{
			// Resource 0 clears the background, which is needed because a recycled row may still
			// show the icon from an earlier entry.
			viewHolder.awardImg.setBackgroundResource(0);
		}
	    
		return convertView;
	}
}
