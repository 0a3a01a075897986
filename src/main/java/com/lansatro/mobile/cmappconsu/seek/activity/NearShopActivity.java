/*
 * Shows shops near the user's current location, filtered by three combo boxes (shop class,
 * distance range, sort order) whose choices are loaded from web services on three background
 * threads. Every web call runs on its own thread and posts one Message to a single main-thread
 * Handler, which fills the combo boxes or the list according to msg.what. The first automatic
 * query waits until location fixes give a non-zero position and all three combo boxes have loaded;
 * after that, combo selections and pull-to-refresh start new queries. Each query carries a
 * sequence number, so only the reply of the newest query replaces the list.
 */
package com.lansatro.mobile.cmappconsu.seek.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.main.activity.CmConsuApp;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.seek.adapter.NearShopAdapter;
import com.lansatro.mobile.cmappconsu.seek.entity.DistanceRange;
import com.lansatro.mobile.cmappconsu.seek.entity.OrderType;
import com.lansatro.mobile.cmappconsu.seek.entity.ShopClass;
import com.lansatro.mobile.cmappconsu.seek.entity.ShopInfo;
import com.lansatro.mobile.controls.view.PullToRefreshListView;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;
import com.lansatro.mobile.utils.widget.ComboBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Location updates run between onResume and onPause; the Handler is an inner anonymous class bound
 * to this activity.
 */
@SuppressLint("HandlerLeak")
public class NearShopActivity extends BaseActivity {
	// 访问地址类型标识：查询附近商家
	private static final int MSG_QUERY = 0;
	// 访问地址类型标识：查询商家分类
	private static final int MSG_SHOP_CLASS = 1;
	// 访问地址类型标识：查询距离区段
	private static final int MSG_DISTANCE = 2;
	// 访问地址类型标识：查询排序方式
	private static final int MSG_ORDER = 3;
	// 访问地址类型标识：发生异常
	private static final int MSG_ERR = -1;
	// 品牌编号
	private String brandId;
	// 下拉列表
	private ComboBox typeCombobox, distanceCombobox, sortCombobox;
	// 商家分类
	private List<Map<String, String>> shopClassList;
	// 距离区段
	private List<Map<String, String>> distanceList;
	// 排序方式
	private List<Map<String, String>> orderTypeList;
	// 附近商家列表
	private List<ShopInfo> shopList;
	// 附近商家适配器
	private NearShopAdapter listAdapter;
	// 列表视图
	private PullToRefreshListView listView;
	// 消息处理
	private Handler handler;
	// Number of the latest query: the reply of an earlier one that arrives later is not shown.
	private int queryCount = 0;
	// 是否前往子页面？
	private boolean isGoChild = false;
	// 是否首次加载？
	private boolean isFirstLoad = true;
	// 已加载的下拉列表个数（共三个）
	private int comboLoaded = 0;
	// 百度地图示例引擎管理类
	private BMapManager bMapMgr;
	// 经度
	private double longitude = 0;
	// 纬度
	private double latitude = 0;
	// 最近一次定位结果（百度坐标），传给商家详情页作为我的位置
	private BDLocation myLocation;
	// 定位客户端
	private LocationClient mLocationClient = null;
	// 定位监听器
	private BDLocationListener myListener = null;

	@Override
	protected boolean getBtnBackStatus() {
		return true;
	}

	@Override
	protected int getContentViewID() {
		return R.layout.near_shop;
	}

	// 初始化UI
	@Override
	protected void initUI() {
		// 百度地图初始化
		initBMapMgr();

		// 设置导航标题
		setNavigationTitle("附近商家");

		// 是否三级页面？
		boolean isLevelThree = getIntent().getBooleanExtra("Flag", false);
		// The same "Flag" extra is set to true when opening the shop detail page from this list.
		isLevelThree(isLevelThree);

		// A null or empty brandId makes query use the general retailer list URL instead of the
		// brand recommendation URL.
		brandId = getIntent().getStringExtra("brandId");

		// 商家分类列表
		shopClassList = new ArrayList<Map<String, String>>();

		// 距离区段列表
		distanceList = new ArrayList<Map<String, String>>();

		// 排序方式列表
		orderTypeList = new ArrayList<Map<String, String>>();

		// 商家分类
		typeCombobox = (ComboBox) findViewById(R.id.near_shop_typecombobox);
		// Each of the three combo boxes reruns query on selection, so every pick raises queryCount
		// and makes any reply still in flight stale.
		typeCombobox
				.setListViewOnClickListener(new ComboBox.ListViewItemClickListener() {
					@Override
					public void onItemClick(int postion) {
						query();
					}
				});

		// 距离区段
		distanceCombobox = (ComboBox) findViewById(R.id.near_shop_distancecombobox);
		distanceCombobox
				.setListViewOnClickListener(new ComboBox.ListViewItemClickListener() {
					@Override
					public void onItemClick(int postion) {
						query();
					}
				});

		// 排序方式
		sortCombobox = (ComboBox) findViewById(R.id.near_shop_sortcombobox);
		sortCombobox
				.setListViewOnClickListener(new ComboBox.ListViewItemClickListener() {
					@Override
					public void onItemClick(int postion) {
						query();
					}
				});

		// 根据屏幕宽度计算字体大小（当前未使用）
		int fontSize = (int) (MainActivity.deviceWidth * 1.5);
		if (MainActivity.deviceWidth > 480) {
			fontSize = (int) (MainActivity.deviceWidth * 2.5);
		}
		if (MainActivity.deviceWidth > 1000) {
			fontSize = MainActivity.deviceWidth * 3;
		}

		// The handler must exist before getComboboxData starts its threads, because each thread
		// calls handler.obtainMessage right away.
		initHandler();

		// 获取下拉列表数据
		getComboboxData();

		// The list, adapter and shopList used by the MSG_QUERY branch are created here.
		initListView();
		uploadUseLog("ZY", "FJSJ");
	}

	// 获取下拉列表数据
	private void getComboboxData() {
		new Thread() {
			public void run() {
				// The message is taken before the try so that the finally block always posts
				// exactly one message, either MSG_SHOP_CLASS or MSG_ERR with the error text.
				Message msg = handler.obtainMessage();
				try {
					// 查询商家分类
					shopClassList.clear();
					String url = WebService.getRetailerClassificationUrl();
					String xml = Utility.getXMLString(url);
					List<List<String[]>> xmlList = Utility
							.parseXMLAttributeString(xml);
					// Each parsed XML element becomes one map with "code" and "name" keys, the
					// form the combo boxes are given in the handler.
					for (int i = 0; i < xmlList.size(); i++) {
						// 当前对象
						List<String[]> valueList = xmlList.get(i);
						ShopClass shopClass = ShopClass
								.getShopClass(valueList);
						Map<String, String> map = new HashMap<String, String>();
						map.put("code", shopClass.getCode());
						map.put("name", shopClass.getName());
						shopClassList.add(map);
					}
					msg.what = MSG_SHOP_CLASS;
				} catch (Exception e) {
					msg.what = MSG_ERR;
					msg.obj = "<消息> 数据查询失败："
							+ HsitException.dealException(e);
				} finally {
					handler.sendMessage(msg);
				}
			}
		}.start();

		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					// 查询距离区段
					distanceList.clear();
					String url = WebService.getDistanceAndAreaUrl();
					String xml = Utility.getXMLString(url);
					List<List<String[]>> xmlList = Utility
							.parseXMLAttributeString(xml);
					for (int i = 0; i < xmlList.size(); i++) {
						// 当前对象
						List<String[]> valueList = xmlList.get(i);
						DistanceRange distanceRange = DistanceRange
								.getDistanceRange(valueList);
						Map<String, String> map = new HashMap<String, String>();
						map.put("code", distanceRange.getDisCode());
						map.put("name", distanceRange.getDisName());
						distanceList.add(map);
					}
					msg.what = MSG_DISTANCE;
				} catch (Exception e) {
					msg.what = MSG_ERR;
					msg.obj = "<消息> 数据查询失败："
							+ HsitException.dealException(e);
				} finally {
					handler.sendMessage(msg);
				}
			}
		}.start();

		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					// 查询排序方式
					orderTypeList.clear();
					String url = WebService.getCollationsUrl();
					String xml = Utility.getXMLString(url);
					List<List<String[]>> xmlList = Utility
							.parseXMLAttributeString(xml);
					for (int i = 0; i < xmlList.size(); i++) {
						// 当前对象
						List<String[]> valueList = xmlList.get(i);
						OrderType orderType = OrderType.getOrderType(valueList);
						Map<String, String> map = new HashMap<String, String>();
						map.put("code", orderType.getOrderNo());
						map.put("name", orderType.getOrderName());
						orderTypeList.add(map);
					}
					msg.what = MSG_ORDER;
				} catch (Exception e) {
					msg.what = MSG_ERR;
					msg.obj = "<消息> 数据查询失败："
							+ HsitException.dealException(e);
				} finally {
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	// 异步消息处理
	@SuppressWarnings("unchecked")
	private void initHandler() {
		// 初始化进度对话框
		progress = new ProgressDialog(this);
		progress.setCancelable(false);

		// Runs on the main thread, so all views, shopList and the counters queryCount and
		// comboLoaded are changed only here or in other main-thread callbacks.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_QUERY:
					// Example: a query gets number 1, then the user changes the sort and a second
					// query gets 2; when reply 1 arrives late, arg1 is 1 but queryCount is 2, so
					// it is dropped.
					if (msg.arg1 != queryCount) {
						break;
					}
					showLoadingAnime(false);
					listView.onRefreshComplete();
					shopList.clear();
					// msg.obj is the fresh list built by the query thread; copying it into
					// shopList keeps the adapter bound to the same list object.
					shopList.addAll((List<ShopInfo>) msg.obj);
					listAdapter.notifyDataSetChanged();
					break;
				case MSG_SHOP_CLASS:
					typeCombobox.setData(shopClassList);
					// 根据传入参数设置下拉选择框的默认值（只使用一次）
					if (getIntent().getStringExtra("selectedName") != null) {
						typeCombobox.setText(getIntent().getStringExtra(
								"selectedName"));
						typeCombobox.setCode(getIntent().getStringExtra(
								"selectedCode"));
						// Only selectedName is removed, and it is the one the guard tests, so the
						// preset is applied once even though selectedCode stays in the intent.
						getIntent().removeExtra("selectedName");
					}
					break;
				case MSG_DISTANCE:
					distanceCombobox.setData(distanceList);
					distanceCombobox.setIndex(distanceList.size() + 1);
					break;
				case MSG_ORDER:
					sortCombobox.setData(orderTypeList);
					break;
				case MSG_ERR:
					// MSG_ERR carries no query number check, so a failure from any thread, whether
					// a combo load or an older query, stops the loading animation and the refresh
					// indicator.
					showLoadingAnime(false);
					listView.onRefreshComplete();
					Toast.makeText(NearShopActivity.this, msg.obj.toString(),
							Toast.LENGTH_LONG).show();
					break;
				}
				// Only successful combo loads are counted; if one of the three fails, comboLoaded
				// stays below 3 and the automatic first query does not run.
				if (msg.what == MSG_SHOP_CLASS || msg.what == MSG_DISTANCE || msg.what == MSG_ORDER) {
					comboLoaded++;
					firstQuery();
				}
				super.handleMessage(msg);
			}
		};
	}

	// 首次查询：定位到非零位置且三个下拉列表都已加载后执行一次
	private void firstQuery() {
		// Called from two sides: here after each combo load, and from each location fix. Example:
		// if a fix comes first, the query fires on the third combo message; if the combos come
		// first, it fires on the next fix.
		if (isFirstLoad && comboLoaded == 3 && longitude != 0 && latitude != 0) {
			// Cleared before querying so that later fixes and combo messages never start a second
			// automatic query.
			isFirstLoad = false;
			query();
		}
	}

	// 执行查询
	private void query() {
		showLoadingAnime(true);
		// Incremented on the main thread before the worker starts, and captured as a final local
		// so the reply is tagged with the number of this query, not a later one.
		final int queryNo = ++queryCount;
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				msg.arg1 = queryNo;
				try {
					// 查询附近商家
					List<ShopInfo> shops = new ArrayList<ShopInfo>();
					// 距离区段
					String distance = distanceCombobox.getCode();
					// 商家分类
					String shopClass = typeCombobox.getCode();
					// 排序方式
					String orderByFlag = sortCombobox.getCode();
					String url = "";
					// Latitude comes before longitude in both URL builders; doubles become strings
					// by concatenation.
					if (brandId != null && !"".equals(brandId)) {
						url = WebService.getRecommendRetailerUrl(
								latitude + "", longitude + "", distance,
								brandId, shopClass, orderByFlag);
					} else {
						url = WebService.getRetailerList(latitude + "",
								longitude + "", distance, shopClass,
								orderByFlag);
					}

					String xml = Utility.getXMLString(url);
					List<List<String[]>> xmlList = Utility
							.parseXMLAttributeString(xml);
					// An empty reply gives an empty shops list, which still clears the visible
					// list in the MSG_QUERY branch.
					for (int i = 0; i < xmlList.size(); i++) {
						// 当前对象
						List<String[]> valueList = xmlList.get(i);
						ShopInfo shopInfo = ShopInfo.getShopInfos(valueList);
						shops.add(shopInfo);
					}
					msg.what = MSG_QUERY;
					msg.obj = shops;
				} catch (Exception e) {
					msg.what = MSG_ERR;
					msg.obj = "<消息> 数据查询失败："
							+ HsitException.dealException(e);
				} finally {
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	// 初始化ListView
	private void initListView() {
		// 初始化要显示的数据
		shopList = new ArrayList<ShopInfo>();

		// 创建适配器
		listAdapter = new NearShopAdapter(this, shopList);

		// 设置适配器
		listView = (PullToRefreshListView) findViewById(R.id.near_shop_listView);
		listView.setAdapter(listAdapter);

		// 设置列表项单击事件（列表首项为下拉刷新头部，故下标减一）
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				Intent intent = new Intent(NearShopActivity.this,
						ShopDetailActivity.class);
				// Position 0 is the pull-to-refresh header, so list position 1 maps to shopList
				// index 0.
				intent.putExtra("ShopInfo", shopList.get(index - 1));
				intent.putExtra("Flag", true);
				// myLocation is null until the first fix, and then no coordinates are passed; when
				// set, they are the raw bd09ll values, not the corrected longitude and latitude.
				if (myLocation != null) {
					intent.putExtra("myLatitude", myLocation.getLatitude());
					intent.putExtra("myLongitude", myLocation.getLongitude());
				}
				startActivity(intent);
			}
		});

		// 设置下拉刷新事件
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshListView lsView) {
				// A pull-to-refresh query takes a new number, so it supersedes any query still
				// running.
				query();
			}
		});
	}

	// 初始化百度地图引擎管理类
	private void initBMapMgr() {
		// 获取全局应用程序类
		CmConsuApp app = CmConsuApp.getInstance();

		// The map manager comes from the application object; this activity only starts and stops
		// it in onResume and onPause.
		bMapMgr = app.getBMapManager();

		// 创建定位监听器
		myListener = new MyLocationListener();

		// 初始化定位客户端
		mLocationClient = new LocationClient(this.getApplicationContext());

		// 注册监听函数
		mLocationClient.registerLocationListener(myListener);

		mLocationClient.setAccessKey("YOUR_BAIDU_ACCESS_KEY");

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// The client returns coordinates in bd09ll; MyLocationListener derives the values sent to
		// the server from them.
		option.setCoorType("bd09ll");
		// A scan span of 3001 ms makes the client deliver fixes again and again while started, not
		// only once.
		option.setScanSpan(3001);
		// 设置定位结果包含地址信息
		option.setIsNeedAddress(true);
		// 设置返回结果包含手机的方向
		option.setNeedDeviceDirect(true);

		mLocationClient.setLocOption(option);
	}

	/**
	 * 定位监听器
	 */
	class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// The correction treats fromWgs84ToBaidu as a shift d and undoes it: result = 2b -
				// (b + d) = b - d. Example: a fix with longitude 116.404 that converts to 116.416
				// gives 2 × 116.404 - 116.416 = 116.392. Values pass through integer micro-degrees
				// (× 1e6, truncated) first.
				myLocation = location;
				// 获取百度坐标
				GeoPoint gPoint = new GeoPoint(
						(int) (location.getLatitude() * 1e6),
						(int) (location.getLongitude() * 1e6));
				// 将百度坐标按WGS84再次转换，用于估算偏移量
				GeoPoint point = CoordinateConvert.fromWgs84ToBaidu(gPoint);

				// 去除经纬度偏移量
				longitude = (double) (gPoint.getLongitudeE6() * 2) / 1e6
						- (double) (point.getLongitudeE6()) / 1e6;
				latitude = (double) (gPoint.getLatitudeE6() * 2) / 1e6
						- (double) (point.getLatitudeE6()) / 1e6;
				// Fixes keep arriving about every 3001 ms; the automatic query runs once, when a
				// non-zero fix is known and the three combo boxes are loaded (firstQuery). Until
				// then each fix only shows the loading animation again.
				if (isFirstLoad) {
					// showLoadingAnime(true) is repeated on each fix until the first query starts;
					// that query then hides the animation once its reply or error arrives.
					showLoadingAnime(true);
					firstQuery();
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onPause() {
		// The map manager is always stopped here; the location client is stopped only when
		// isGoChild is false.
		if (bMapMgr != null) {
			bMapMgr.stop();
		}

		if (mLocationClient != null && !isGoChild) {
			mLocationClient.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// onResume resets isGoChild and restarts both clients, so fixes and pending firstQuery
		// attempts resume after returning to this page.
		isGoChild = false;
		if (bMapMgr != null) {
			bMapMgr.start();
		}

		if (mLocationClient != null) {
			mLocationClient.start();
		}
		super.onResume();
	}

}
