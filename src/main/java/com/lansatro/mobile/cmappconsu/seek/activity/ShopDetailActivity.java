/*
 * Shows one shop's details. It reads the shop, the shop list and its origin from the intent
 * extras, fills the labels, centres a Baidu map on the shop with markers for the device and the
 * shop, and fetches the shop's score and comment count on a worker thread. The worker stores the
 * score in topData and then posts a Message to the main-thread handler. The handler writes the
 * count into txtComment and lights the stars from topData. Back navigation returns to the shop map
 * with the same list when opened from it, and otherwise uses the base behaviour.
 */
package com.lansatro.mobile.cmappconsu.seek.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.main.activity.CmConsuApp;
import com.lansatro.mobile.cmappconsu.seek.adapter.ShopOverlayer;
import com.lansatro.mobile.cmappconsu.seek.entity.ShopBrandEntity;
import com.lansatro.mobile.cmappconsu.seek.entity.ShopInfo;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;

import java.io.Serializable;
import java.util.List;

/**
 * This class shows the shop detail infomantion.
 */
@SuppressLint( { "HandlerLeak", "ShowToast" })
public class ShopDetailActivity extends BaseActivity {
	/** Shop information */
	private ShopInfo shopInfo;
	/** this shop list */
	private List<ShopInfo> shopList;
	/** this seek main activity */
	private SeekMainActivity seekMain;

	/** message about load comments is success */
	public final int MSG_LOAD_COMMENT_SUCCESSED = 1;
	// Set by the worker when either request throws, with the error text in obj; the handler's
	// switch only acts on MSG_LOAD_COMMENT_SUCCESSED.
	public final int MSG_ERROR = 2;
	/** comments number */
	private TextView txtComment;

	// Five star views, assigned in showInfo; setStarsLight lights the first N of them.
	private ImageView[] stars;
	// Taken from the "FromShopMap" extra; it makes goback reopen ShopMapActivity instead of using
	// the default back.
	private boolean isFromShopMap = false;

	@Override
	protected int getContentViewID() {
		return R.layout.seek_shop_detail;
	}

	@Override
	protected boolean getBtnBackStatus() {
		return true;
	}

	@Override
	protected void initUI() {
		this.setNavigationTitle("商家详情");

		// The extra keys must match what the caller put; a missing ShopInfo leaves null here,
		// which is replaced below.
		shopInfo = (ShopInfo) getIntent().getSerializableExtra("ShopInfo");
		shopList = (List<ShopInfo>) getIntent().getSerializableExtra("ShopList");
		// Only carried so that goback can hand it back to ShopMapActivity.
		seekMain = (SeekMainActivity) getIntent().getSerializableExtra("SeekMainActivity");
		isFromShopMap = getIntent().getBooleanExtra("FromShopMap", false);
		// The device position defaults to 0.0 when the extras are absent; initMapView feeds it to
		// the my-location overlay.
		myLatitude = getIntent().getDoubleExtra("myLatitude", 0.0);
		myLongitude = getIntent().getDoubleExtra("myLongitude", 0.0);

		// Opened from the map or another back-button screen ("Flag"): the tab bar stays hidden on back.
		this.isLevelThree(isFromShopMap || getIntent().getBooleanExtra("Flag", false));

		// An empty ShopInfo lets the map, labels and requests run without null checks on shopInfo.
		if (shopInfo == null) {
			shopInfo = new ShopInfo();
		}

		// Reads shopInfo and myLatitude/myLongitude, so it must run after the extras are read.
		initMapView();

		showInfo();
		// Started after showInfo, so txtComment and stars are assigned before the handler can
		// touch them.
		loadComment();
		this.initListener();
		this.uploadUseLog("ZY", "SJXQ");
	}

	private void loadComment() {
		new Thread() {
			public void run() {
				// Obtained before the try so that the finally block sends exactly one message, on
				// success or failure.
				Message msg = handler.obtainMessage();
				try {
					// 1.GET CENTER
					String topUrl = WebService.getShopBrandTop(shopInfo
							.getCustLicenceCode());
					String topXml = Utility.getXMLString(topUrl);
					List<List<String[]>> topList = Utility
							.parseXMLAttributeString(topXml);
					// 2.
					topData = ShopBrandEntity.getShopBrandEntityTop(topList
							.get(0));

					// 3.get number
					String url = WebService.getOverall(shopInfo
							.getCustLicenceCode());
					String xmlValue = Utility.getXMLString(url);
					List<List<String[]>> valueDataTotal = Utility
							.parseXMLAttributeString(xmlValue, "item");
					// Scans the first item for the "nums" attribute, ignoring case; if it appears
					// more than once the last value wins, and if it is absent obj stays null.
					if (valueDataTotal.size() > 0) {
						List<String[]> list = valueDataTotal.get(0);
						for (int i = 0; i < list.size(); i++) {
							String[] str = list.get(i);
							if (str[0].equalsIgnoreCase("nums")) {
								msg.obj = str[1];
							}
						}
					}
					// Success is reported even without a count; the handler skips a null obj.
					msg.what = MSG_LOAD_COMMENT_SUCCESSED;
				} catch (Exception e) {
					msg.what = MSG_ERROR;
					msg.obj = "数据获取失败" + HsitException.dealException(e);
				} finally {
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Set star light
	 * 
	 * @param imgStars
	 *            star image view component
	 * @param lightCount
	 *            light count
	 */
	private void setStarsLight(ImageView[] imgStars, String lightCount) {
		// Resets every star to dark, then lights the first lightCount; e.g. "3" lights stars 0 to
		// 2 and leaves 3 and 4 dark. A count above the array length throws
		// ArrayIndexOutOfBoundsException, and a non-digit throws NumberFormatException.
		int i;
		for (i = 0; i < imgStars.length; i++) {
			imgStars[i].setBackgroundResource(R.drawable.star_dark);
		}
		int count = Integer.parseInt(lightCount);
		for (i = 0; i < count; i++) {
			imgStars[i].setBackgroundResource(R.drawable.star_light);
		}
	}

	// Written by the comment thread before it sends its message, and read by the handler on the
	// main thread.
	private ShopBrandEntity topData = null;

	// Created during field initialisation, so it is bound to the main thread's looper and
	// handleMessage runs on the UI thread.
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_LOAD_COMMENT_SUCCESSED:
				// Shows the count as "(12)  >>". A reply without "nums" leaves the count as shown.
				if (msg.obj != null) {
					txtComment.setText("(" + msg.obj.toString() + ")" + "  >>");
				}
				if (topData != null) {
					// Only the score's first character becomes the star count, e.g. "4.5" gives
					// "4" and four lit stars.
					setStarsLight(stars, topData.getTotalScore().substring(0, 1));
				}
				break;
			}
		};
	};

	/**
	 * Show information in control
	 */
	private void showInfo() {
		TextView txtShopName = (TextView) findViewById(R.id.seek_shop_detail_txtShopName);
		TextView txtPhoneNum = (TextView) findViewById(R.id.seek_shop_detail_txtPhoneNum);
		TextView txtShopAdd = (TextView) findViewById(R.id.seek_shop_detail_txtShopAdd);
		TextView txtDistance = (TextView) findViewById(R.id.seek_shop_detail_txtDistance);
		TextView txtShopIntro = (TextView) findViewById(R.id.seek_shop_detail_txtShopIntro);
		ImageView btnCallPhone = (ImageView) findViewById(R.id.seek_shop_detail_btnCallPhone);
		stars = new ImageView[5];
		stars[0] = (ImageView) findViewById(R.id.seek_shop_detail_imgStar1);
		stars[1] = (ImageView) findViewById(R.id.seek_shop_detail_imgStar2);
		stars[2] = (ImageView) findViewById(R.id.seek_shop_detail_imgStar3);
		stars[3] = (ImageView) findViewById(R.id.seek_shop_detail_imgStar4);
		stars[4] = (ImageView) findViewById(R.id.seek_shop_detail_imgStar5);

		btnCallPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dials only when a number is present; ACTION_CALL starts the call directly
				// instead of opening the dialer.
				if (!shopInfo.getCustPhoneNumber().equals("")) {

					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + shopInfo.getCustPhoneNumber().trim()));
					startActivity(intent);
				}

			}
		});
		txtComment = (TextView) findViewById(R.id.seek_shop_detail_txtComment);
		txtComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ShopBrandActivity is opened only for a shop with a licence code, which it
				// receives together with the shop name.
				if (!shopInfo.getCustLicenceCode().equals("")) {
					Intent intent = new Intent(ShopDetailActivity.this, ShopBrandActivity.class);
					intent.putExtra("licence", shopInfo.getCustLicenceCode());
					intent.putExtra("name", shopInfo.getCustName());
					startActivity(intent);
				}
			}
		});

		txtShopName.setText(shopInfo.getCustName());
		txtPhoneNum.setText(shopInfo.getCustPhoneNumber());
		txtShopAdd.setText(shopInfo.getCustAddress());
		// The distance is shown as stored, with an "m" suffix.
		txtDistance.setText(shopInfo.getDistance() + "m");
		// The literal text "null" in the business scope is shown as an empty intro.
		if (shopInfo.getBusinessScope().equals("null")) {
			txtShopIntro.setText("");
		} else {
			txtShopIntro.setText(shopInfo.getBusinessScope());
		}
	}

	private BMapManager mBMapMan = null;
	private MapView mMapView = null;
	/** this device Latitude */
	private double myLatitude;
	/** this device Longitude */
	private double myLongitude;

	private MyLocationOverlay myPosition;
	private MapController mMapController;
	private ShopOverlayer itemOverlay;

	/**
	 * Initialize map view
	 */
	private void initMapView() {
		// The manager comes from the application singleton; onPause stops it and onResume starts
		// it again.
		mBMapMan = CmConsuApp.getInstance().getBMapManager();
		mMapView = (MapView) findViewById(R.id.seek_shop_detail_mapView);
		mMapView.setBuiltInZoomControls(false);

		// The device overlay is drawn from myLatitude/myLongitude, so with absent extras it sits
		// at 0,0.
		myPosition = new MyLocationOverlay(mMapView);
		mMapView.getOverlays().add(myPosition);
		myPosition.setLocationMode(MyLocationOverlay.LocationMode.NORMAL);
		LocationData data = new LocationData();
		data.latitude = myLatitude;
		data.longitude = myLongitude;
		myPosition.setData(data);

		mMapView.refresh();

		// Get the map control
		mMapController = mMapView.getController();
		// Set the center point of mapView
		GeoPoint point = new GeoPoint((int) (shopInfo.getLatitude() * 1E6),
				(int) (shopInfo.getLongitude() * 1E6));
		// The point is the shop position scaled by 1E6 to integer microdegrees, e.g. latitude 30.5
		// becomes 30500000.
		mMapController.setCenter(point);
		// Set zoom
		mMapController.setZoom(15f);

		// itemOverlay
		itemOverlay = new ShopOverlayer(this, mMapView);
		mMapView.getOverlays().add(itemOverlay);

		GeoPoint gPoint = null;
		OverlayItem item = null;

		// marker for the shop itself
		gPoint = new GeoPoint((int) (shopInfo.getLatitude() * 1E6),
				(int) (shopInfo.getLongitude() * 1E6));
		item = new OverlayItem(gPoint, shopInfo.getCustName(),
				shopInfo.getCustAddress());
		itemOverlay.addItem(item);
		// Refreshes again so the newly added shop marker is drawn.
		mMapView.refresh();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStart()
	 */
	protected void onStart() {
		super.onStart();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// The map view is released before the activity's own teardown.
		mMapView.destroy();
		super.onDestroy();
	}

	// Pauses the map and stops the shared map manager; onResume reverses both.
	protected void onPause() {
		mMapView.onPause();
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
		super.onPause();
	}

	protected void onResume() {
		mMapView.onResume();
		if (mBMapMan != null) {
			mBMapMan.start();
		}
		super.onResume();
	}

	@Override
	public void goback() {
		// Reopens the map screen with the same list and SeekMainActivity, passing
		// SeekMainActivity's class name to the base class's two-argument startActivity.
		if (this.isFromShopMap) {
			Intent intent = new Intent(this, ShopMapActivity.class);
			intent.putExtra("SeekMainActivity", seekMain);
			intent.putExtra("ShopList", (Serializable) shopList);
			this.startActivity(intent, SeekMainActivity.class.getName());
		} else {
			super.goback();
		}
	};

	// Both rows open ShopGoodsActivity with this shop; goodsType "cigar" or "goods" picks the tab
	// it starts on.
	private void initListener() {
		LinearLayout sellcigar = (LinearLayout) findViewById(R.id.seek_shop_detail_layoutSellCigre);
		sellcigar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopDetailActivity.this,
						ShopGoodsActivity.class);
				intent.putExtra("shopInfo", shopInfo);
				intent.putExtra("goodsType", "cigar");
				startActivity(intent);
			}
		});

		LinearLayout conceGoods = (LinearLayout) findViewById(R.id.seek_shop_detail_layoutConceGoods);
		conceGoods.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopDetailActivity.this,
						ShopGoodsActivity.class);
				intent.putExtra("shopInfo", shopInfo);
				intent.putExtra("goodsType", "goods");
				startActivity(intent);
			}
		});
	}
}
