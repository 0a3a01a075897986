/*
 * Fills the nearby-shops list rows with each shop's image, shortened name, address, distance in
 * metres, a star rating and a phone button that opens the dialer. A Handler created in the
 * constructor shows a toast when dialling fails, so dial reports its outcome as a message.
 * updateListView swaps in a new list and redraws it. Rows are inflated fresh for every position.
 */
package com.lansatro.mobile.cmappconsu.seek.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.seek.entity.ShopInfo;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.AsyncImageLoader;

import java.util.List;

/**
 * “周边的店” 经销商 adapter
 * 
 */
public class NearShopAdapter extends BaseAdapter {
	//消息常量
	private final static int MSG_ERR = -1;
	private Context mContext;
	/**
	 * Created in initHandler on the thread that constructs the adapter, and used by dial to post
	 * its result.
	 */
	private Handler handler;
	private List<ShopInfo> list = null;

	public NearShopAdapter(Context mContext, List<ShopInfo> list) {
		this.mContext = mContext;
		this.list = list;
		initHandler();
	}
	/**
	 * 更新listView
	 * @param list
	 */
	public void updateListView(List<ShopInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 初始化handler
	 */
	@SuppressLint("HandlerLeak")
	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {

				// MSG_ERR messages show their obj text as a long toast; the message dial sends
				// after a successful start keeps what at 0 and is ignored here.
				switch (msg.what) {
				case MSG_ERR:
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				}
				super.handleMessage(msg);
			}

		};
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// 通过LayoutInflater获取view
		View view = LayoutInflater.from(mContext).inflate(R.layout.near_shop_items, null);
		// 输出控件
		final ImageView imgPic = (ImageView) view.findViewById(R.id.near_shop_items_imgview);
		TextView txtName = (TextView) view.findViewById(R.id.near_shop_items_txtName);
		TextView textAddr = (TextView) view.findViewById(R.id.near_shop_items_txtAddr);
		Button btnTel = (Button) view.findViewById(R.id.near_shop_items_btnTel);
		TextView textDistance = (TextView) view.findViewById(R.id.near_shop_items_txtDistance);	
		
		// 获取经销商对象信息，并设置内容信息
		ShopInfo info = list.get(position);
		String name = info.getCustName();
		if (MainActivity.deviceWidth < 320) {
			if (name.length() > 8) {
				name = name.substring(0, 8) + "...";
			}
		} else if (MainActivity.deviceWidth >= 320) {
			if (name.length() > 12) {
				name = name.substring(0, 12) + "...";
			}
		}
		// 获得图片
		Drawable d = AsyncImageLoader.getInstance().loadDrawable(info.getCustLicenceCode(), info.getImgUrl(),
			new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(String id, Drawable imageDrawable,String imageUrl) {
					imgPic.setImageDrawable(imageDrawable);
				}
			});
		if (d != null) {
			imgPic.setImageDrawable(d);
		}

		txtName.setText(name);
		textAddr.setText(info.getCustAddress());
		btnTel.setText(info.getCustPhoneNumber());
		btnTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The number dialled is read from the button's label, which was set from the
            	// shop's phone number just above.
            	dial(((TextView)v).getText().toString());
            }
        });
		textDistance.setText(info.getDistance()+"m");;
		//设置商家星级
		String cusLev = info.getCustLevel();
		// A blank level counts as zero stars, so no star image is lit.
		if (cusLev.equals("")) {
			cusLev = "0";
		}
		int custLevel = Integer.parseInt(cusLev);
		// Stars 1 through level are lit by mapping each index to its star view through getId;
		// level 3 lights star views 1, 2 and 3 and leaves 4 and 5 as inflated.
		for (int i = 0; i < custLevel; i++) {
			ImageView image = (ImageView)view.findViewById(getId(i+1));
			image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_light));
		}
		
		
		return view;
	}

	/**
	 * 打开拨号界面并填入号码
	 * @param num
	 */
	private void dial(String num) {
		// The message is obtained before the attempt so the finally block can always send it; on
		// success it goes out with no error code.
		Message msg = handler.obtainMessage();
		try {
			// The dialer shows the number; any exception is reported through MSG_ERR.
			mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num)));
		} catch (Exception e) {
			msg.what = MSG_ERR;
			msg.obj = "<消息> 调用拨号失败：" + HsitException.dealException(e);
		} finally {
			handler.sendMessage(msg);
		}
	}	
	/**
	 * Maps a 1-based star index to its view id in the row layout; any index outside 1 to 5 yields
	 * 0.
	 */
	private int getId(int i) {
		if (i == 1) {
			return R.id.near_shop_items_imgStar1;
		} else if (i == 2) {
			return R.id.near_shop_items_imgStar2;
		} else if (i == 3) {
			return R.id.near_shop_items_imgStar3;
		} else if (i == 4) {
			return R.id.near_shop_items_imgStar4;
		} else if (i == 5) {
			return R.id.near_shop_items_imgStar5;
		}
		return 0;
	}		
	static class ViewHolder {
		ImageView imgPic;
		TextView txtName;
		TextView textAddr;
		Button btnTel;
		TextView textDistance;
	}
}
