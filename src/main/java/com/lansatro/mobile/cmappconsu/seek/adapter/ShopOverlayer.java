/*
 * Draws shop markers on a map. Tapping a marker switches it to a pressed drawable, centres the map
 * on it and shows a popup with the item's title and snippet, while tapping elsewhere restores the
 * marker and hides the popup. The shop list comes from the MapView's tag, and marker index i is
 * taken to be shopList index i. The popup is shown through a Handler message, sent either at once
 * or handed to animateTo. A tap on the popup passes currentShop to the registered listener.
 */
package com.lansatro.mobile.cmappconsu.seek.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lansatro.mobile.cmappconsu.seek.entity.ShopInfo;
import com.lansatro.mobile.rykForConsumer.R;

import java.util.List;

@SuppressLint("HandlerLeak")
public class ShopOverlayer extends ItemizedOverlay<OverlayItem>{

	private final int MSG_SHOW_POP = 1;
	private Handler handler;
	private Context context;
	private MapView mapView;
	private List<ShopInfo> shopList;
	private PopupOverlay popOverlay;
	private OverlayItem currentItem;
	private ShopInfo currentShop;
	private View popView;
	private GeoPoint centerPoint = null;
	private TextView txtShopName,txtShopAdd;
	private OnPopLayoutClickListener listener;
	
	public void setOnPopLayoutClickListener(OnPopLayoutClickListener listener) {
		this.listener = listener;
	}

	public ShopOverlayer(Context context, MapView mapView) {
		super(context.getResources().getDrawable(R.drawable.map_overlayer), mapView);
		this.context = context;
		this.mapView = mapView;
		// The tag is read once here with an unchecked cast. If it is null, currentShop is never
		// set and the handler never shows the popup.
		this.shopList = (List<ShopInfo>) mapView.getTag();
		
		popView = View.inflate(context, R.layout.pop_info, null);
		txtShopName = (TextView) popView.findViewById(R.id.pop_info_txtShopName);
		txtShopAdd = (TextView) popView.findViewById(R.id.pop_info_txtShopAdd);
		popOverlay = new PopupOverlay(mapView, new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				if(ShopOverlayer.this.listener != null){
					ShopOverlayer.this.listener.onPopLayoutClick(currentShop);
				}
			}
		});
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The popup appears only if currentItem is still set when the message arrives. A
				// tap elsewhere that clears it first suppresses the popup.
				if(shopList != null && msg.what == MSG_SHOW_POP){
					if(currentItem != null){
						txtShopName.setText(currentItem.getTitle());
		                txtShopAdd.setText(currentItem.getSnippet());
		                
		                popOverlay.showPopup(popView,
		                        currentItem.getPoint(),
		                        30); 
					}
				}
			}
		};
	}

	@Override
	public boolean onTap(int index) {
		// An index beyond shopList leaves currentShop pointing at the previously tapped shop.
		if(shopList != null && index < shopList.size()){
			currentShop = shopList.get(index);
		}
		currentItem = getItem(index);
		// The item is updated in place, so the new marker drawable is drawn after refresh and the
		// item indices keep matching shopList.
		currentItem.setMarker(context.getResources().
				getDrawable(R.drawable.map_overlayer_pressed));
		updateItem(currentItem);
		mapView.refresh();
		// centerPoint starts null, so the first tap always animates. Tapping the point already
		// centred sends the message directly because no move is needed.
		if(currentItem.getPoint().equals(centerPoint)){
			handler.sendEmptyMessage(MSG_SHOW_POP);
		}else{
			Message msg = handler.obtainMessage();
			msg.what = MSG_SHOW_POP;
			mapView.getController().animateTo(currentItem.getPoint(), msg);
			// This records the last centred point for the check above. A tap on empty map does not
			// reset it.
			centerPoint = currentItem.getPoint();
		}
		super.onTap(index);
		// Returning true reports the marker tap as handled.
		return true;
	}

	@Override
	public boolean onTap(GeoPoint pt, MapView mapView) {
		// Restores the normal marker on the previously tapped item and forgets it, so a later
		// message will not show its popup.
		if(currentItem != null){
			currentItem.setMarker(context.getResources().
					getDrawable(R.drawable.map_overlayer));
			updateItem(currentItem);
			mapView.refresh();
			currentItem = null;
		}
		popOverlay.hidePop();
		super.onTap(pt, mapView);
		// Returning false leaves the tap unreported as handled.
		return false;
	}
	
	/**
	 * Lets the host react when the user taps the popup, receiving the shop chosen by the last
	 * marker tap.
	 */
	public interface OnPopLayoutClickListener{
		public void onPopLayoutClick(ShopInfo currentShop);
	}
}
