/*
 * Shows member activities in a list, each row with a picture, a shortened title and content, the
 * date range and the number of people who joined. Text is cut to fit the screen width read from
 * MainActivity.deviceWidth. The picture comes from AsyncImageLoader, either as its return value or
 * later through a callback.
 */
package com.lansatro.mobile.cmappconsu.intro.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.intro.entity.Intro;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.net.AsyncImageLoader;

import java.util.List;

/**
 * 会员活动Adapter<br>
 * 包含活动Pic，活动标题，活动内容，活动时间，已参与人数
 * 
 */
public class IntroMainAdapter extends BaseAdapter {
	private Context mContext;
	private List<Intro> list = null;
	
	public IntroMainAdapter(Context mContext, List<Intro> list) {
		this.mContext = mContext;
		this.list = list;
	}
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param list
	 */
	public void updateListView(List<Intro> list){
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
	    ImageView actPic;
	    TextView txtTitle;
	    TextView txtContent;
	    TextView txtDate;
	    TextView txtJoin;
	  }
	
	/**
	 * 动态拼凑活动起始时间
	 * @param begin
	 * @param end
	 * @return
	 */
	private String getDate(String begin,String end){
		// Each date is expected as three dash-separated parts. A part starting with 0 has every 0
		// removed, so month 03 and day 05 give 3月5日, while a part such as 12 stays as is. A date
		// that does not split into three parts is used unchanged.
		String[] beginA = begin.split("-");
		String[] endA = end.split("-");
		String tempM = "";
		String tempD = "";
		if(beginA.length==3){
			tempM = beginA[1].startsWith("0")?beginA[1].replaceAll("0", ""):beginA[1];
			tempD = beginA[2].startsWith("0")?beginA[2].replaceAll("0", ""):beginA[2];
			begin = tempM + "月" + tempD + "日";
		}
		if(endA.length==3){
			tempM = endA[1].startsWith("0")?endA[1].replaceAll("0", ""):endA[1];
			tempD = endA[2].startsWith("0")?endA[2].replaceAll("0", ""):endA[2];
			end = tempM + "月" + tempD + "日";
		}	
		
		return begin + "至" + end;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so the image callback
		// below always targets this row's own ImageView.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.main_intro_listview_items, null);  
		final ImageView actPic = (ImageView) convertView.findViewById(R.id.main_activity_listview_items_imgview);
		TextView txtTitle = (TextView) convertView.findViewById(R.id.main_activity_listview_items_txtTitle);
		TextView txtContent = (TextView) convertView.findViewById(R.id.main_activity_listview_items_txtContent);
		TextView txtDate = (TextView) convertView.findViewById(R.id.main_activity_listview_items_txtDate);
		TextView txtJoin = (TextView) convertView.findViewById(R.id.main_activity_listview_items_txtJoin);
		Intro intro = list.get(position);
		
		String title = intro.getActTitle();
		// Width bands for the title: below 480 keeps 5 characters, above 480 keeps 12, and exactly
		// 480 keeps 8, then adds an ellipsis. For example, a 10-character title at width 480
		// becomes its first 8 characters plus ...
		if(MainActivity.deviceWidth<480){
			if(title.length()>5){
				title = title.substring(0 , 5) + "...";
			}
		}else if(MainActivity.deviceWidth>480){
			if(title.length()>12){
				title = title.substring(0 , 12) + "...";
			}
		}else{
			if(title.length()>8){
				title = title.substring(0 , 8) + "...";
			}
		}			
		String content = intro.getActCont();
		// Content uses the same width bands, with limits of 15, 26 and 21 characters.
		if(MainActivity.deviceWidth<480){
			if(content.length()>15){
				content = content.substring(0 , 15) + "...";
			}
		}else if(MainActivity.deviceWidth>480){
			if(content.length()>26){
				content = content.substring(0 , 26) + "...";
			}
		}else{
			if(content.length()>21){
				content = content.substring(0 , 21) + "...";
			}
		}	
		
		// The join count falls back to 0 when the value is null, empty or the text null.
		String num = "0";
		if(intro.getActNum()!=null&&!intro.getActNum().equals("")&&!intro.getActNum().equals("null")){
			num = intro.getActNum();
		}
		/**
		 * 动态加载Pic
		 */
	    Drawable cachedImage = AsyncImageLoader.getInstance().loadDrawable(intro.getActId(), intro.getActPicUrl(), new AsyncImageLoader.ImageCallback() {  
	    	
	        public void imageLoaded(String tagId, Drawable imageDrawable, String imageUrl) {  
	        	actPic.setImageDrawable(imageDrawable);
	        }
	    });  
	    // A non-null return is shown at once; the callback above covers an image that arrives
	    // later.
	    if(null != cachedImage){
	    	actPic.setImageDrawable(cachedImage);
	    }
	    
	    txtTitle.setText(title);
	    txtContent.setText(content);
	    // Dashes in both dates become slashes, and the two dates are joined by --.
	    txtDate.setText(intro.getBeginTime().replaceAll("-", "/") +
				"--" + intro.getEndTime().replaceAll("-", "/"));
	    txtJoin.setText(num+"人");
    
		return convertView;
	}
}
