/*
 * Binds a list of Notice objects to message rows showing the title, the publish time and a
 * new-message marker. Rows are recycled through the Holder stored in each view's tag, so the
 * findViewById lookups run only when a row is first inflated.
 */
package com.lansatro.mobile.cmappconsu.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.main.entity.Notice;
import com.lansatro.mobile.rykForConsumer.R;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
	
	private Context context;
	private List<Notice>messageList;
	

	public MessageAdapter(Context context,List<Notice> messageList){
		this.context=context;
		this.messageList=messageList;
	}
	
	@Override
	public int getCount() {
		return messageList.size();
	}
	
	@Override
	public Object getItem(int location) {
		return messageList.get(location);
	}
	
	@Override
	public long getItemId(int location) {
		return location;
	}
	
	@Override
	public View getView(int location, View convertView, ViewGroup parent) {
		Holder holder;
		
		if(convertView==null){
			convertView=View.inflate(context, R.layout.message_listitem, null);
			// The child views are looked up inside the row's inner LinearLayout container, not
			// directly on the inflated root.
			LinearLayout messageItem=(LinearLayout) convertView.findViewById(R.id.message_listitem_linearLayout);
			holder=new Holder();
			holder.msgTitle=(TextView) messageItem.findViewById(R.id.message_listitem_msgTitle);
			holder.newImage=(ImageView) messageItem.findViewById(R.id.message_listitem_newImage);
			holder.publishTime=(TextView) messageItem.findViewById(R.id.message_listitem_msgTime);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		Notice notice = messageList.get(location);
		
		holder.msgTitle.setText(notice.getMsgTitle());
		// The marker is hidden only when readFlag is exactly "1"; any other value, including null,
		// shows it. INVISIBLE keeps the marker's space in the layout, so the row does not shift.
		holder.newImage.setVisibility("1".equals(notice.getReadFlag()) ? View.INVISIBLE : View.VISIBLE);
		holder.publishTime.setText(notice.getMsgPublicTime());
		return convertView;
	}
	
	static class Holder{
		TextView msgTitle;
		ImageView newImage;
		TextView publishTime;
	}

}
