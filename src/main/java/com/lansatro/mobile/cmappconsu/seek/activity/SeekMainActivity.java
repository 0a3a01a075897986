/*
 * Runs the seek tab's home page. Once the location client delivers its first non-zero fix, query()
 * fetches nearby retailers on a background thread, and the handler refills shopList on the main
 * thread. Each fix received by MyLocationListener updates myLocation and the offset-corrected
 * longitude and latitude, and is forwarded to the single OnLocationChangeListener. The header's
 * quick-find entries, the keyword box and the map button open other pages with these coordinates
 * or the current list. onResume starts the location client, and onPause stops it unless the map
 * page was just opened.
 */
package com.lansatro.mobile.cmappconsu.seek.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.intro.activity.BarCodeScanActivity;
import com.lansatro.mobile.cmappconsu.seek.adapter.SeekMainAdapter;
import com.lansatro.mobile.cmappconsu.seek.entity.ShopInfo;
import com.lansatro.mobile.controls.view.PullToRefreshListView;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 找（标签页首页）：定位后列出附近商家，提供卷烟搜索、扫码、快捷查找与商家地图。
 * 
 * 本页面会随Intent传给商家地图页（ShopMapActivity），地图页通过setOnLocationChangeListener
 * 接收本页面定位客户端的每次定位结果，所以前往地图页时定位客户端不停止（isGoChild）。
 * 页面在标签组内打开，Intent不经过序列化传递。
 */
@SuppressLint("HandlerLeak")
public class SeekMainActivity extends BaseActivity implements Serializable {
	private static final long serialVersionUID = 1L;
	// 消息：附近商家查询完成
	private static final int MSG_QUERY = 0;
	// 消息：发生异常
	private static final int MSG_ERR = -1;
	// 附近商家的查询条件：距离（米）、商家分类（-1为全部）、排序方式（1为按距离）
	private static final String DISTANCE = "3000";
	private static final String TYPE_CODE = "-1";
	private static final String ORDER_BY_FLAG = "1";
	// 标题下的快捷查找：前三项为商家分类（附近商家），后三项为卷烟分类（推荐卷烟），{编码, 名称}
	private static final String[][] SHOP_CLASSES = { { "01", "便利店" }, { "02", "超市" }, { "03", "烟酒店" } };
	/**
	 * The loops in initListView index these arrays alongside three header TextView ids each, so
	 * each array needs at least three entries; any extra entries are never shown.
	 */
	private static final String[][] CIGAR_CLASSES = { { "1", "一类烟" }, { "2", "二类烟" }, { "3", "三类烟" } };

	/**
	 * 定位改变监听（商家地图页用）
	 */
	public interface OnLocationChangeListener {
		void onLocationChanged(BDLocation location);
	}

	// 定位改变监听，只有一个，后设置的替换先设置的
	private OnLocationChangeListener onLocationChangeListener;
	// 附近商家列表
	private List<ShopInfo> shopList;
	// 附近商家适配器
	private SeekMainAdapter listAdapter;
	// 列表视图
	private PullToRefreshListView listView;
	// 消息处理
	private Handler handler;
	// 是否前往子页面（商家地图）？是则暂停时定位客户端继续运行
	private boolean isGoChild = false;
	// 是否首次加载？
	private boolean isFirstLoad = true;
	// 查询用经度、纬度（与附近商家页相同，去除了百度坐标偏移）
	private double longitude = 0;
	private double latitude = 0;
	// 最近一次定位结果（百度坐标），传给商家详情页作为我的位置
	private BDLocation myLocation;
	// 定位客户端
	private LocationClient mLocationClient = null;

	/**
	 * Replaces any earlier listener, and passing null stops the forwarding.
	 */
	public void setOnLocationChangeListener(OnLocationChangeListener listener) {
		this.onLocationChangeListener = listener;
	}

	@Override
	protected int getContentViewID() {
		return R.layout.main_seek;
	}

	@Override
	protected boolean getBtnBackStatus() {
		return false;
	}

	@Override
	protected void initUI() {
		setNavigationTitle("找");

		// 商家地图
		showNavigationImgBtnImgId(R.drawable.seek_map, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 地图页要接收定位，离开时定位客户端不停止
				isGoChild = true;
				// The flag is set before startActivity so that the onPause triggered by this
				// launch already sees it.
				Intent intent = new Intent(SeekMainActivity.this, ShopMapActivity.class);
				// The activity itself goes in as a Serializable extra so the map page can register
				// for location updates on it.
				intent.putExtra("SeekMainActivity", SeekMainActivity.this);
				// The list is copied, so later refreshes on this page do not change the list the
				// map page received.
				intent.putExtra("ShopList", new ArrayList<ShopInfo>(shopList));
				startActivity(intent);
			}
		});

		// 关键字：按品牌模糊查询卷烟
		final EditText edtKeyWord = (EditText) findViewById(R.id.main_seek_edtKeyWord);
		edtKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Reacts to the keyboard's search action or to an Enter key press, acting only on
				// key-down so the matching key-up does not search a second time.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					String keyword = edtKeyWord.getText().toString().trim();
					if (!"".equals(keyword)) {
						Intent intent = newRecommendCigarIntent();
						intent.putExtra("keyword", keyword);
						startActivity(intent);
					}
					// The event is consumed even when the trimmed keyword is empty, so an empty
					// search does nothing instead of falling through to default handling.
					return true;
				}
				return false;
			}
		});

		// 扫码
		findViewById(R.id.main_seek_btnBarCode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SeekMainActivity.this, BarCodeScanActivity.class);
				startActivity(intent);
			}
		});

		// 消息处理须在定位与查询线程之前创建
		initHandler();
		// initListView creates shopList and listAdapter, which the handler touches when results
		// arrive, so it also has to run before the location client can trigger a query.
		initListView();
		initLocationClient();
		uploadUseLog("ZY", "ZY");
	}

	// 初始化列表及列表头部的快捷查找
	private void initListView() {
		shopList = new ArrayList<ShopInfo>();
		listAdapter = new SeekMainAdapter(this, shopList);

		View header = View.inflate(this, R.layout.main_seek_header, null);
		int[] shopIds = { R.id.main_seek_header_txt1, R.id.main_seek_header_txt2, R.id.main_seek_header_txt3 };
		// i indexes both shopIds and SHOP_CLASSES, and the final local copy gives each listener
		// its own code/name pair.
		for (int i = 0; i < shopIds.length; i++) {
			final String[] shopClass = SHOP_CLASSES[i];
			TextView txt = (TextView) header.findViewById(shopIds[i]);
			txt.setText(shopClass[1]);
			txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 附近商家，预选商家分类
					Intent intent = new Intent(SeekMainActivity.this, NearShopActivity.class);
					intent.putExtra("selectedCode", shopClass[0]);
					intent.putExtra("selectedName", shopClass[1]);
					startActivity(intent);
				}
			});
		}
		int[] cigarIds = { R.id.main_seek_header_txt4, R.id.main_seek_header_txt5, R.id.main_seek_header_txt6 };
		for (int i = 0; i < cigarIds.length; i++) {
			final String[] cigarClass = CIGAR_CLASSES[i];
			TextView txt = (TextView) header.findViewById(cigarIds[i]);
			txt.setText(cigarClass[1]);
			txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 推荐卷烟，预选卷烟分类（flag为分类未加载时及下拉刷新时用的分类）
					Intent intent = newRecommendCigarIntent();
					intent.putExtra("selectedCode", cigarClass[0]);
					intent.putExtra("selectedName", cigarClass[1]);
					intent.putExtra("flag", cigarClass[0]);
					startActivity(intent);
				}
			});
		}
		// 更多搜索：附近商家，全部条件可选
		header.findViewById(R.id.main_seek_header_moresearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SeekMainActivity.this, NearShopActivity.class);
				startActivity(intent);
			}
		});

		listView = (PullToRefreshListView) findViewById(R.id.main_seek_listView);
		listView.addHeaderView(header);
		listView.setAdapter(listAdapter);

		// 列表首项为下拉刷新头部，第二项为快捷查找，故下标减二
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// For example, index 2 maps to shopList.get(0); indexes 0 and 1 are the two
				// headers, and anything past the end of the list is ignored.
				if (index - 2 < 0 || index - 2 >= shopList.size()) {
					return;
				}
				Intent intent = new Intent(SeekMainActivity.this, ShopDetailActivity.class);
				intent.putExtra("ShopInfo", shopList.get(index - 2));
				// Before the first fix myLocation is null, and the detail page then gets no
				// coordinates at all.
				if (myLocation != null) {
					intent.putExtra("myLatitude", myLocation.getLatitude());
					intent.putExtra("myLongitude", myLocation.getLongitude());
				}
				startActivity(intent);
			}
		});

		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshListView lsView) {
				// A pull-to-refresh reuses the last computed coordinates; it does not wait for a
				// new fix.
				query();
			}
		});
	}

	// 推荐卷烟页的Intent，带上当前位置
	private Intent newRecommendCigarIntent() {
		Intent intent = new Intent(SeekMainActivity.this, RecommendCigarActivity.class);
		// Coordinates are passed as strings, and before any fix arrives they are "0.0".
		intent.putExtra("longitude", String.valueOf(longitude));
		intent.putExtra("latitude", String.valueOf(latitude));
		return intent;
	}

	// 异步消息处理
	private void initHandler() {
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_QUERY:
					showLoadingAnime(false);
					listView.onRefreshComplete();
					// The list is refilled in place rather than replaced, so it stays the same
					// object that was handed to the adapter, and then the adapter is told to
					// redraw.
					shopList.clear();
					shopList.addAll((List<ShopInfo>) msg.obj);
					listAdapter.notifyDataSetChanged();
					break;
				case MSG_ERR:
					showLoadingAnime(false);
					listView.onRefreshComplete();
					// msg.obj here is the error text built in query().
					Toast.makeText(SeekMainActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	// 查询附近商家（列表在主线程中更新）
	private void query() {
		showLoadingAnime(true);
		// Coordinates are copied into strings before the thread starts, so a fix that arrives
		// during the request does not change that request.
		final String lat = latitude + "";
		final String lon = longitude + "";
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					String url = WebService.getRetailerList(lat, lon, DISTANCE, TYPE_CODE, ORDER_BY_FLAG);
					String xml = Utility.getXMLString(url);
					List<List<String[]>> xmlList = Utility.parseXMLAttributeString(xml);
					List<ShopInfo> list = new ArrayList<ShopInfo>();
					for (int i = 0; i < xmlList.size(); i++) {
						list.add(ShopInfo.getShopInfos(xmlList.get(i)));
					}
					msg.what = MSG_QUERY;
					msg.obj = list;
				} catch (Exception e) {
					msg.what = MSG_ERR;
					// The text returned by HsitException.dealException is appended after a fixed
					// prefix and later shown as a toast.
					msg.obj = "<消息> 数据查询失败：" + HsitException.dealException(e);
				} finally {
					// The message is sent from finally so that every request ends the loading
					// animation and the refresh state, whether it succeeded or threw.
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	// 初始化定位客户端（与附近商家页相同的设置）
	private void initLocationClient() {
		mLocationClient = new LocationClient(this.getApplicationContext());
		mLocationClient.registerLocationListener(new MyLocationListener());
		mLocationClient.setAccessKey("YOUR_BAIDU_ACCESS_KEY");

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 返回百度经纬度坐标
		option.setCoorType("bd09ll");
		// 约每3秒定位一次
		option.setScanSpan(3001);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
	}

	/**
	 * 定位监听器：转给商家地图页，首次取得非零位置时查询附近商家
	 */
	class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			// The raw bd09 fix is kept for the detail page and the map listener; only the query
			// coordinates below are adjusted.
			myLocation = location;
			// 与附近商家页相同：按WGS84再转换一次估算偏移量，并去除
			GeoPoint gPoint = new GeoPoint((int) (location.getLatitude() * 1e6),
					(int) (location.getLongitude() * 1e6));
			GeoPoint point = CoordinateConvert.fromWgs84ToBaidu(gPoint);
			// Converting the Baidu point again as if it were WGS84 shifts it by about the same
			// offset, so twice the point minus the converted point estimates the unshifted value.
			// For example, 116.404 converting to 116.4104 gives 2 × 116.404 − 116.4104 = 116.3976.
			// The int E6 cast first truncates each value to six decimal places.
			longitude = (double) (gPoint.getLongitudeE6() * 2) / 1e6 - (double) (point.getLongitudeE6()) / 1e6;
			latitude = (double) (gPoint.getLatitudeE6() * 2) / 1e6 - (double) (point.getLatitudeE6()) / 1e6;

			if (onLocationChangeListener != null) {
				onLocationChangeListener.onLocationChanged(location);
			}

			// Until the first query runs, each fix shows the loading animation. A fix with a zero
			// longitude or latitude counts as not yet located, and the page waits for the next
			// one.
			if (isFirstLoad) {
				showLoadingAnime(true);
				if (longitude != 0 && latitude != 0) {
					// The flag is cleared before query() so that later fixes never query again;
					// after that, only pull-to-refresh reloads the list.
					isFirstLoad = false;
					query();
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onPause() {
		// 前往商家地图时定位继续，地图页需要本页面的定位结果
		if (mLocationClient != null && !isGoChild) {
			mLocationClient.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The flag is cleared on return so that the next pause, to any page other than the map,
		// stops the client again; start() runs on every resume.
		isGoChild = false;
		if (mLocationClient != null) {
			mLocationClient.start();
		}
		super.onResume();
	}

}
