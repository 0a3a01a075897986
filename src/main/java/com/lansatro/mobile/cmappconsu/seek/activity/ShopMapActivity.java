/*
 * Shows a list of shops as markers on a Baidu map together with the user's own position, and opens
 * a shop's detail screen when its popup is tapped. initUI reads the shop list and the
 * SeekMainActivity object from the launching intent. It then builds the map and overlays, places
 * the markers and subscribes to location updates, in that order, because the markers go into the
 * overlay that initMapView creates. Location fixes arrive through the listener and are stored in
 * myLocaData, which the popup handler later forwards to the detail screen. Pause and resume stop
 * and restart the shared map manager along with the map view.
 */
package com.lansatro.mobile.cmappconsu.seek.activity;

import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.main.activity.CmConsuApp;
import com.lansatro.mobile.cmappconsu.seek.adapter.ShopOverlayer;
import com.lansatro.mobile.cmappconsu.seek.entity.ShopInfo;
import com.lansatro.mobile.rykForConsumer.R;

import java.io.Serializable;
import java.util.List;

/***
 * <li>类名称 : ShopMapActivity
 * <li>功能内容: 商家地图
 *
 */
public class ShopMapActivity extends BaseActivity{
	//商家列表
	private List<ShopInfo> shopList;
	//定位
	private SeekMainActivity seekMain;
	//百度地图
	private BMapManager mBMapMan;
	private MapView mMapView;
	private MapController mMapController;
	private MyLocationOverlay myPosition;
	private ShopOverlayer itemOverlay;
	private LocationData myLocaData;
	@Override
	protected int getContentViewID() {
		return R.layout.seek_shop_map;
	}
	
	@Override
	protected boolean getBtnBackStatus() {
		return true;
	}

	@Override
	protected void initUI() {
		setNavigationTitle("商家地图");
		//获取商家列表以及定位对象.
		seekMain = (SeekMainActivity)getIntent().getSerializableExtra("SeekMainActivity");
		shopList = (List<ShopInfo>) getIntent().getSerializableExtra("ShopList");
		initMapView();
		showShopInMap();
		locationListener();
		//上传日志
		uploadUseLog("ZY","SJDT");
		
	}
	/**
	 * 初始化地图相关设置
	 */
	private void initMapView() {
		mBMapMan = CmConsuApp.getInstance().getBMapManager();
		mMapView = (MapView) findViewById(R.id.seek_shop_mapView);
		mMapView.setBuiltInZoomControls(false);
		mMapView.setTag(shopList);
		myPosition = new MyLocationOverlay(mMapView);
		mMapView.getOverlays().add(myPosition);
		//设置定位图标样式为普通态
		myPosition.setLocationMode(MyLocationOverlay.LocationMode.NORMAL);
		itemOverlay = new ShopOverlayer(this, mMapView);
		itemOverlay.setOnPopLayoutClickListener(new ShopOverlayer.OnPopLayoutClickListener() {
			@Override
			public void onPopLayoutClick(ShopInfo shopInfo) {
				Intent intent = new Intent(ShopMapActivity.this, ShopDetailActivity.class);
				intent.putExtra("FromShopMap", true);
				intent.putExtra("ShopInfo", shopInfo);
				intent.putExtra("SeekMainActivity", seekMain);
				// The whole list and the location source are passed on, so the detail screen
				// receives the same data this screen was opened with.
				intent.putExtra("ShopList", (Serializable)shopList);
				// 尚未定位成功时不传我的位置
				if (myLocaData != null) {
					intent.putExtra("myLatitude", myLocaData.latitude);  //我的位置纬度
					intent.putExtra("myLongitude", myLocaData.longitude); //我的位置经度
				}
				startActivity(intent);
			}
		});
		mMapView.getOverlays().add(itemOverlay);
		
		mMapController = mMapView.getController();
		// Fixed default center in microdegrees, the same ×1E6 scale used for the shops below; it
		// is shown until the first location fix recenters the map.
		GeoPoint point = new GeoPoint(26076206, 119304925);
		mMapController.setCenter(point);
		mMapController.setZoom(16f);
	}
	/**
	 * 在地图上显示商家信息
	 */
	private void showShopInMap()
	{
		if (shopList != null) {
			for (int i = 0; i < shopList.size(); i++) {
				ShopInfo shopInfo = shopList.get(i);
				// Degrees are scaled to integer microdegrees and truncated, so a latitude of
				// 26.0762 becomes 26076200.
				GeoPoint p = new GeoPoint((int)(shopInfo.getLatitude()*1E6),(int)(shopInfo.getLongitude()*1E6));
				OverlayItem item = new OverlayItem(p,shopInfo.getCustName(),shopInfo.getCustAddress());
				itemOverlay.addItem(item);
				mMapView.refresh();
				
			}
		}
	}
	/**
	 * 监听定位改变
	 */
	private void locationListener(){
		if(seekMain != null){
			seekMain.setOnLocationChangeListener(new SeekMainActivity.OnLocationChangeListener() {
				@Override
				public void onLocationChanged(BDLocation location) {
					// Only the first fix recenters the map; later fixes just move the position
					// marker and leave the current view where it is.
					if (myLocaData == null) {
						 GeoPoint point = new GeoPoint((int)(location.getLatitude()*1E6), (int)(location.getLongitude()*1E6)); 
						 mMapController.setCenter(point); 
					}
					myLocaData = new LocationData();
					myLocaData.latitude = location.getLatitude();
					myLocaData.longitude = location.getLongitude();
					myPosition.setData(myLocaData);
					if (mMapView != null) {
						mMapView.refresh();
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The shared map manager is stopped while this screen is hidden and started again in
		// onResume, in both cases only when it was obtained.
		mMapView.onPause();
		if(mBMapMan!=null){
			mBMapMan.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		if(mBMapMan!=null){
			mBMapMan.start();
		}
		super.onResume();
	}
	
	
}
