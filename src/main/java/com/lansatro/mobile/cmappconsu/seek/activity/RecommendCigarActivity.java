/*
 * Shows a list of recommended cigarettes from a web service, filtered by three combo boxes (type,
 * price range, sort order) or by a keyword passed in the launching intent. initUI wires the combo
 * boxes, builds the handler, starts three worker threads that fetch the combo box options, and
 * sets up the pull-to-refresh list. Every worker thread reports back through one Message to the
 * handler, which runs on the thread that created it and binds the results to the views. The three
 * option lists and the cigar list are shared between worker threads and the handler. queryCount
 * numbers each list query, so only the newest reply reaches the list.
 */
package com.lansatro.mobile.cmappconsu.seek.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.seek.adapter.RecommendCigarAdapter;
import com.lansatro.mobile.cmappconsu.seek.entity.CigarClass;
import com.lansatro.mobile.cmappconsu.seek.entity.OrderType;
import com.lansatro.mobile.cmappconsu.seek.entity.PriceRange;
import com.lansatro.mobile.cmappconsu.seek.entity.RecommendCigar;
import com.lansatro.mobile.controls.view.PullToRefreshListView;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;
import com.lansatro.mobile.utils.widget.ComboBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak") 
public class RecommendCigarActivity extends BaseActivity {
	/**
	 * Message codes sent from worker threads to handler. MSG_QUERY carries the list in msg.obj and
	 * its query number in msg.arg1; MSG_ERR carries the text to show, in msg.obj.
	 */
	private static final int MSG_QUERY = 0;
	/**
	 * These codes carry nothing in msg.obj: the worker has already filled the matching list field
	 * before sending, and the handler only binds that field to its combo box.
	 */
	private static final int MSG_CIGAR = 1;
	private static final int MSG_PRICE = 2;
	private static final int MSG_ORDER = 3;
	private static final int MSG_ERR = -1;
	/**
	 * Coordinates from the intent, forwarded to NearShopActivity through String.valueOf, so a
	 * missing extra is passed on as the text "null".
	 */
	private String longitude;
	private String latitude;
	private ComboBox typeCombobox;
	private ComboBox priceCombobox;
	private ComboBox sortCombobox;
	/**
	 * Option rows for the three combo boxes, each a map with "code" and "name" keys; filled by
	 * worker threads and handed to the combo boxes by the handler.
	 */
	private List<Map<String, String>> cigarClassList;
	private List<Map<String, String>> priceRangeList;
	private List<Map<String, String>> orderTypeList;
	
	private PullToRefreshListView listView;
	/**
	 * The adapter holds this same list, so the handler clears and refills it in place rather than
	 * replacing the reference.
	 */
	private List<RecommendCigar> cigarList;
	private RecommendCigarAdapter listAdapter;
	
	private Handler handler;
	// Number of the latest list query: the reply of an earlier one that arrives later is not shown.
	private int queryCount = 0;
	private int lastIndex = -1;
	/**
	 * Cleared when a list query starts and set once a result has been bound to the list.
	 */
	private boolean startUpdataImg = false;
	/**
	 * Set only when the cigar types are bound; MSG_PRICE checks it to decide whether it runs the
	 * first query.
	 */
	private boolean typeLoadComplete = false;
	

	@Override
	protected int getContentViewID() {
		return R.layout.recommend_cigar;
	}

	@Override
	protected boolean getBtnBackStatus() {
		return true;
	}
	
	@Override
	protected void initUI() {
		setNavigationTitle("推荐卷烟");
		
		longitude = getIntent().getStringExtra("longitude");
		latitude = getIntent().getStringExtra("latitude");
		
		cigarClassList = new ArrayList<Map<String,String>>();
		priceRangeList = new ArrayList<Map<String,String>>();
		orderTypeList = new ArrayList<Map<String,String>>();
		typeCombobox = (ComboBox)findViewById(R.id.recommend_cigar_typecombobox);
		// Any pick in any of the three boxes reruns query(), which reads all three codes; the
		// picked position itself is not used.
		typeCombobox.setListViewOnClickListener(new ComboBox.ListViewItemClickListener() {
			@Override
			public void onItemClick(int postion) {
				query();
			}
		});
		
		priceCombobox = (ComboBox)findViewById(R.id.recommend_cigar_pricecombobox);
		priceCombobox.setListViewOnClickListener(new ComboBox.ListViewItemClickListener() {
			@Override
			public void onItemClick(int postion) {
				query();
			}
		});
		
		sortCombobox = (ComboBox)findViewById(R.id.recommend_cigar_sortcombobox);
		sortCombobox.setListViewOnClickListener(new ComboBox.ListViewItemClickListener() {
			@Override
			public void onItemClick(int postion) {
				query();
			}
		});
		
		// The handler must exist before getComboboxData starts, because each worker thread calls
		// handler.obtainMessage.
		initHandler();
		getComboboxData();
		initListView();
		// With a keyword the list shows this fuzzy search; the query by the combo boxes runs only when
		// one of them is picked.
		if (getIntent().getStringExtra("keyword") != null
				&& !getIntent().getStringExtra("keyword").equals("")) {
			queryFuzzy(getIntent().getStringExtra("keyword"));
		}
		
		int newSize = (int)(MainActivity.deviceWidth * 1.5);
		if (MainActivity.deviceWidth > 480) {
			newSize = (int)(MainActivity.deviceWidth * 2.5);
		}
		if (MainActivity.deviceWidth > 1000) {
			newSize = MainActivity.deviceWidth * 3;
		}
	}
	
	private void getComboboxData() {
		// Only the sort-order reply or an error hides this animation; the type and price replies
		// leave it showing.
		showLoadingAnime(true);
		// The three loads run in parallel and their replies can arrive in any order, which is why
		// the first list query is coordinated in the handler.
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					// Clearing first keeps a repeated load from duplicating rows.
					cigarClassList.clear();
					String url = WebService.getCigarClassUrl();
					String xml = Utility.getXMLString(url);
					List<List<String[]>> xmlList = Utility.parseXMLAttributeString(xml);
					for (int i = 0; i < xmlList.size(); i++) {
						List<String[]> valueList = xmlList.get(i);
						CigarClass cigarClass = CigarClass.getCigarClass(valueList);
						Map<String, String> map = new HashMap<String, String>();
						map.put("code", cigarClass.getTypeCode());
						map.put("name", cigarClass.getTypeName());
						cigarClassList.add(map);
					}
					// Set only after the whole loop; an exception part way sends MSG_ERR instead,
					// and the partly filled list is not bound.
					msg.what = MSG_CIGAR;
				} catch (Exception e) {
					msg.what = MSG_ERR;
					msg.obj = "<消息> 数据查询失败：" + HsitException.dealException(e);
				} finally {
					// Sending in finally means every load thread posts exactly one message, on
					// success or failure.
					handler.sendMessage(msg);
				}
			}
		}.start();
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					priceRangeList.clear();
					String url = WebService.getPriceRangeUrl();
					String xml = Utility.getXMLString(url);
					List<List<String[]>> xmlList = Utility.parseXMLAttributeString(xml);
					for (int i = 0; i < xmlList.size(); i++) {
						List<String[]> valueList = xmlList.get(i);
						PriceRange priceRange = PriceRange.getPriceRange(valueList);
						Map<String, String> map = new HashMap<String, String>();
						// The range is packed into one code, e.g. start 10 and end 20 give
						// "10&20", which query() splits back on "&".
						map.put("code", priceRange.getsPrice() + "&" + priceRange.getePrice());
						map.put("name", priceRange.getPriceName());
						priceRangeList.add(map);
					}
					msg.what = MSG_PRICE;
				} catch (Exception e) {
					msg.what = MSG_ERR;
					msg.obj = "<消息> 数据查询失败：" + HsitException.dealException(e);
				} finally {
					handler.sendMessage(msg);
				}
			}
		}.start();
		
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					orderTypeList.clear();
					String url = WebService.getSortRuleUrl();
					String xml = Utility.getXMLString(url);
					List<List<String[]>> xmlList = Utility.parseXMLAttributeString(xml);
					for (int i = 0; i < xmlList.size(); i++) {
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
					msg.obj = "<消息> 数据查询失败：" + HsitException.dealException(e);
				} finally {
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	@SuppressWarnings("unchecked")
	private void initHandler() {
		progress = new ProgressDialog(this);
		progress.setCancelable(false);
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 数据绑定到列表
				case MSG_QUERY:
					// Example: query 1 starts, then query 2 (queryCount is 2); reply 1 arrives
					// with arg1 1 and is dropped, and only reply 2 is shown and closes the loading
					// state.
					if (msg.arg1 != queryCount) {
						break;
					}
					showLoadingAnime(false);
					listView.onRefreshComplete();
					cigarList.clear();
					// msg.obj is the List<RecommendCigar> built by queryFuzzy or query; this cast
					// is why the method suppresses unchecked warnings.
					cigarList.addAll((List<RecommendCigar>) msg.obj);
					listAdapter.notifyDataSetChanged();
					startUpdataImg = true;
					break;
				case MSG_CIGAR:
					typeCombobox.setData(cigarClassList);
					typeLoadComplete = true;
					
					// A type chosen by the launching screen is preselected once the type options
					// are bound.
					String selectedCode = getIntent().getStringExtra("selectedCode");
					String selectedName = getIntent().getStringExtra("selectedName");
					
					if (selectedCode != null && selectedName != null) {
						typeCombobox.setCode(selectedCode);
						typeCombobox.setText(selectedName);
					}
					// The price ranges came first (their code is set): the first list query runs now.
					if (priceCombobox.getCode() != null && TextUtils.isEmpty(getIntent().getStringExtra("keyword"))) {
						query();
					}
					break;
				case MSG_PRICE:
					priceCombobox.setData(priceRangeList);
					// The first list query waits for the price ranges, because query() reads and
					// splits the price combobox code, and for the cigar types, so that it uses the
					// preset type (else MSG_CIGAR runs it). A keyword search shows its own results.
					if (typeLoadComplete && TextUtils.isEmpty(getIntent().getStringExtra("keyword"))) {
						query();
					}
					break;
				case MSG_ORDER:
					showLoadingAnime(false);
					// The sort options start no query; query() reads the sort code as it stands
					// when it runs.
					sortCombobox.setData(orderTypeList);
					break;
				case MSG_ERR:
					showLoadingAnime(false);
					listView.onRefreshComplete();
					// msg.obj holds the message text built by the failing worker thread.
					Toast.makeText(RecommendCigarActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	
	/**
	 * 模糊查询品牌
	 * @param keyword  关键字
	 */
	private void queryFuzzy(final String keyword) {
		startUpdataImg = false;
		showLoadingAnime(true);
		// The number is taken on the calling thread before the worker starts, so the reply carries
		// the number of the request that produced it.
		final int queryNo = ++queryCount;
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				msg.arg1 = queryNo;
				try {
					//创建请求数据
					StringBuilder sb =new StringBuilder();
					sb.append("<RecommendCigarette>");
					// htmlEncode escapes markup characters so the keyword cannot break the request
					// XML, e.g. "A&B" is sent as "A&amp;B".
					sb.append("<brandName>").append(TextUtils.htmlEncode(keyword)).append("</brandName>");
					sb.append("</RecommendCigarette>");
					
					//提交请求进行查询
					String url = WebService.getBasicInfoFuzzyUrl();
					// The request XML is posted to the fuzzy-search URL; the reply is parsed into
					// RecommendCigar rows the same way as in query().
					String xml = Utility.putXmlObject(url, sb.toString());
					//解析返回结果
					List<List<String[]>> xmlList = Utility.parseXMLAttributeString(xml);
					List<RecommendCigar> data = new ArrayList<RecommendCigar>();
					for (int i = 0; i < xmlList.size(); i++) {
						List<String[]> valueList = xmlList.get(i);
						RecommendCigar recommendCigar = RecommendCigar.getRecommendCigar(valueList);
						data.add(recommendCigar);
					}
					
					msg.obj = data;
					msg.what = MSG_QUERY;
				} catch (Exception e) {
					msg.what = MSG_ERR;
					msg.obj = "<消息> 数据查询失败：" + HsitException.dealException(e);
				} finally {
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	private void query() {
		startUpdataImg = false;
		showLoadingAnime(true);
		
		//类型数据可能还没加载完成，短暂等待
		for (int i = 0; !typeLoadComplete && i <= 10000; i++) {
			
		}
		// Type code fallback: the combo box code, unless it is null or the text "null"; then the
		// intent's "flag" extra; if that is missing or empty, "1".
		String _cigFlag = typeCombobox.getCode();
		if (_cigFlag == null || "null".equalsIgnoreCase(_cigFlag)) {
			_cigFlag = getIntent().getStringExtra("flag");
			if (_cigFlag == null || "".equals(_cigFlag)) {
				_cigFlag = "1";
			}
		}
		// Copied into a final local so the worker thread can capture it.
		final String cigFlag = _cigFlag;
		final int queryNo = ++queryCount;
		
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.arg1 = queryNo;
				try {
					List<RecommendCigar> data = new ArrayList<RecommendCigar>();
					// The price and sort codes are read on the worker thread, at the moment it
					// runs.
					String price = priceCombobox.getCode();
					String startPrice = "0";
					String endPrice = "0";
					String[] priceArray = price.split("&");
					if (priceArray != null && priceArray.length >= 0) {
						// For the code "10&20" this gives startPrice "10" and endPrice "20", which
						// go into the list URL with the type and sort codes.
						startPrice = priceArray[0];
						endPrice = priceArray[1];
					}
					
					String sort = sortCombobox.getCode();
					String url = WebService.getCigarListUrl(cigFlag, startPrice, endPrice, sort);
					String xml = Utility.getXMLString(url);
					List<List<String[]>> xmlList = Utility.parseXMLAttributeString(xml);
					for (int i = 0; i < xmlList.size(); i++) {
						List<String[]> valueList = xmlList.get(i);
						RecommendCigar recommendCigar = RecommendCigar.getRecommendCigar(valueList);
						data.add(recommendCigar);
					}
					msg.obj = data;
					msg.what = MSG_QUERY;
				} catch (Exception e) {
					msg.what = MSG_ERR;
					msg.obj = "数据查询失败：" + HsitException.dealException(e);
				} finally {
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	private void initListView() {
		cigarList = new ArrayList<RecommendCigar>();
		listAdapter = new RecommendCigarAdapter(RecommendCigarActivity.this, cigarList);
		listView = (PullToRefreshListView) findViewById(R.id.recommend_cigar_listView);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				Intent intent = new Intent(RecommendCigarActivity.this, NearShopActivity.class);
				// The clicked position is reduced by one before indexing cigarList, so row 1 opens
				// cigarList.get(0); the brand id picks the shops shown next.
				intent.putExtra("brandId", cigarList.get(index-1).getBrandId());
				intent.putExtra("longitude", String.valueOf(longitude));
				intent.putExtra("latitude", String.valueOf(latitude));
				intent.putExtra("Flag", true);
				startActivity(intent);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {			
			@Override
			public void onRefresh(PullToRefreshListView lsView) {
				// A refresh repeats whichever searches the intent asked for: a non-empty "flag"
				// reruns query(), a non-empty "keyword" reruns queryFuzzy(). With both, both run,
				// and queryFuzzy takes the higher number, so only its reply is shown.
				if (getIntent().getStringExtra("flag") != null
						&& !getIntent().getStringExtra("flag").equals("")) {
					query();
				}
				if (getIntent().getStringExtra("keyword") != null
						&& !getIntent().getStringExtra("keyword").equals("")) {
					queryFuzzy(getIntent().getStringExtra("keyword"));
				}
			}
		});
	}
}
