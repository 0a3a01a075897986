/*
 * Lists a shop's goods in two tabs, cigarettes and discounted goods, each with its own list and
 * adapter on one pull-to-refresh list view. The starting tab comes from the "goodsType" extra.
 * Each keyword edit, tab switch and pull starts a query on a worker thread. Every query takes the
 * next queryCount number and tags its reply with it, and the main-thread handler drops any reply
 * whose number is not the latest. Otherwise the handler replaces that tab's list contents and
 * notifies its adapter. An empty keyword is sent as "-1", which selects the "all items" request
 * instead of the keyword search.
 */
package com.lansatro.mobile.cmappconsu.seek.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.seek.adapter.DiscountGoodsAdapter;
import com.lansatro.mobile.cmappconsu.seek.adapter.SellCigarAdapter;
import com.lansatro.mobile.cmappconsu.seek.entity.Goods;
import com.lansatro.mobile.cmappconsu.seek.entity.ShopInfo;
import com.lansatro.mobile.controls.view.PullToRefreshListView;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ShopGoodsActivity extends BaseActivity{

	/**
	 * Read from the "shopInfo" extra; its licence code identifies the shop in every request.
	 */
	private ShopInfo shopInfo;

	private PullToRefreshListView listView;
	private RadioGroup radioGroup;
	private EditText edtKey;
	
	private List<Goods> cigarList;
	private SellCigarAdapter cigarAdapter;
	
	private List<Goods> goodsList;
	private DiscountGoodsAdapter goodsAdapter; 
	
	private static final int MSG_QUERY_CIGAR = 0;
	private static final int MSG_QUERY_GOODS = 1;
	/**
	 * Error replies carry their text in obj and are shown whatever their query number.
	 */
	private static final int MSG_ERR = -1;
	private Handler handler;
	// Number of the latest query: the reply of an earlier one that arrives later is not shown.
	private int queryCount = 0;
	
	@Override
	protected boolean getBtnBackStatus() {
		return true;
	}
	
	private int lastIndex = -1;
	@Override
	protected int getContentViewID() {
		return R.layout.shop_goods;
	}

	@Override
	protected void initUI() {
		shopInfo = (ShopInfo) this.getIntent().getSerializableExtra("shopInfo");
		String flag = this.getIntent().getStringExtra("goodsType");
		// The title is the shop name, so the "shopInfo" extra has to be present.
		setNavigationTitle(shopInfo.getCustName());
		isLevelThree(true);
		// The handler, lists and adapters must exist before the text watcher or radio listener can
		// start a query.
		initHandler();
		initListView();
		edtKey = (EditText) findViewById(R.id.shop_goods_edtKeyWord);
		edtKey.addTextChangedListener(new TextWatcher() {
			
			// Every character typed starts a new query; the queryCount check lets only the newest
			// reply reach the list.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 加载数据
				loadData();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		radioGroupListener();
		// Any value other than "cigar", including a missing extra, opens the goods tab.
		if("cigar".equals(flag)){
			// check() can also fire the radio listener's loadData; if two queries start,
			// queryCount lets only the later reply through.
			radioGroup.check(R.id.shop_goods_radiobtn_1);
			listView.setAdapter(cigarAdapter);
			queryCigar(checkKey(edtKey.getText()));
		}else{
			radioGroup.check(R.id.shop_goods_radiobtn_2);
			listView.setAdapter(goodsAdapter);
			queryGoods(checkKey(edtKey.getText()));
		}
		int spaceWidth = (int) (MainActivity.deviceWidth * 1.5);
		if (MainActivity.deviceWidth > 480) {
			spaceWidth = (int) (MainActivity.deviceWidth * 2.5);
		}
		if (MainActivity.deviceWidth > 1000) {
			spaceWidth = MainActivity.deviceWidth * 3;
		}
	}
	
	/**
	 * Re-queries the checked tab with the current keyword; when no tab is checked nothing is sent.
	 */
	public void loadData() {
		if (radioGroup.getCheckedRadioButtonId() == R.id.shop_goods_radiobtn_1) {
			queryCigar(checkKey(edtKey.getText()));
		}else if (radioGroup.getCheckedRadioButtonId() == R.id.shop_goods_radiobtn_2) {
			queryGoods(checkKey(edtKey.getText()));
		}
	}
	
	private String checkKey(CharSequence key){
		// A null or empty key becomes "-1", e.g. "" gives "-1" and "abc" stays "abc"; a key typed
		// as "-1" also gets the all-items request.
		return key != null && !"".equals(key.toString())? key.toString() : "-1";
	}

	private void radioGroupListener() {
		radioGroup = (RadioGroup) findViewById(R.id.shop_goods_radiogroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The query runs before the adapter swap; inside this callback the group already
				// reports the new checked id.
				loadData();
				switch (checkedId) {
				case R.id.shop_goods_radiobtn_1:
					lastIndex = -1;
					listView.setAdapter(cigarAdapter);
					break;
				case R.id.shop_goods_radiobtn_2:
					lastIndex = -1;
					listView.setAdapter(goodsAdapter);
					break;
				}
			}
		});
	}
	
	@SuppressLint("HandlerLeak")
	@SuppressWarnings("unchecked")
	private void initHandler() {
		// Built in initUI on the main thread, so replies are applied on the UI thread.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_ERR:
					showLoadingAnime(false);
					listView.onRefreshComplete();
					Toast.makeText(ShopGoodsActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				case MSG_QUERY_CIGAR:
					// A reply from a superseded query is ignored and leaves the loading animation
					// for the newer query running.
					if (msg.arg1 != queryCount) {
						break;
					}
					showLoadingAnime(false);
					listView.onRefreshComplete();
					// The list contents are replaced in place and the adapter is then notified.
					cigarList.clear();
					cigarList.addAll((List<Goods>) msg.obj);
					cigarAdapter.notifyDataSetChanged();
					startUpdataImg = true;
					break;
				case MSG_QUERY_GOODS:
					if (msg.arg1 != queryCount) {
						break;
					}
					showLoadingAnime(false);
					listView.onRefreshComplete();
					goodsList.clear();
					goodsList.addAll((List<Goods>) msg.obj);
					goodsAdapter.notifyDataSetChanged();
					startUpdataImg = true;
					break;
				}
				super.handleMessage(msg);
			};
		};
	}
	
	private void initListView() {
		cigarList = new ArrayList<Goods>();
		goodsList = new ArrayList<Goods>();
		
		cigarAdapter = new SellCigarAdapter(this, cigarList);
		goodsAdapter = new DiscountGoodsAdapter(this, goodsList);
		
		listView = (PullToRefreshListView) findViewById(R.id.shop_goods_listview);
		// A pull reloads the current tab; the handler ends the refresh when the reply arrives.
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshListView lsView) {
				loadData();
			}
		});		
	}
	
	private boolean startUpdataImg = false; 

	private void queryCigar(final String key) {
		showLoadingAnime(true);
		// The number is taken on the main thread before the worker starts; e.g. two quick
		// keystrokes give queries 1 and 2, and if reply 1 arrives last, 1 != 2 drops it.
		final int queryNo = ++queryCount;
		new Thread(){
			public void run() {
				Message msg = handler.obtainMessage();
				msg.arg1 = queryNo;
				try {
					String url = "";
					// "-1" requests all of the shop's cigarettes; any other key is URL-encoded as
					// UTF-8 for the search request.
					if("-1".equals(key)){
						url = WebService.getAllCigarettesByLicenseCode(shopInfo.getCustLicenceCode());
					}else{
						url = WebService.getCigarettesOnSaleUrl(shopInfo.getCustLicenceCode(), URLEncoder.encode(key, "UTF-8"));
					}
					List<List<String[]>> xmlList = Utility.parseXMLAttributeString(Utility.getXMLString(url));
					List<Goods> list = new ArrayList<Goods>();
					// Each parsed element becomes one Goods, in reply order.
					for (int i = 0; i < xmlList.size(); i++) {
						List<String[]> valueList = xmlList.get(i);
						Goods goods = Goods.getGoods(valueList);
						list.add(goods);
					}
					msg.obj = list;
					msg.what = MSG_QUERY_CIGAR;
				} catch (Exception e) {
					// Any failure, in encoding, fetching or parsing, reports MSG_ERR with a
					// readable message.
					msg.what = MSG_ERR;
					msg.obj = "<消息> 数据查询失败：" + HsitException.dealException(e);
				} finally {
					// Always sent, so the handler can end the loading and refresh state.
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	/**
	 * Works like queryCigar but uses the specials requests and MSG_QUERY_GOODS; the shared
	 * queryCount means a tab switch also supersedes a pending cigar query.
	 */
	private void queryGoods(final String key) {
		showLoadingAnime(true);
		final int queryNo = ++queryCount;
		new Thread(){
			public void run() {
				Message msg = handler.obtainMessage();
				msg.arg1 = queryNo;
				try {
					String url = "";
					if("-1".equals(key)){
						url = WebService.getAllSpecialsGoods(shopInfo.getCustLicenceCode());
					}else{
						url = WebService.querySpecialsGoodsByKeyWord(shopInfo.getCustLicenceCode(), URLEncoder.encode(key, "UTF-8"));
					}
					
					String xml = Utility.getXMLString(url);
					List<List<String[]>> xmlList = Utility.parseXMLAttributeString(xml);
					List<Goods> list = new ArrayList<Goods>();
					for (int i = 0; i < xmlList.size(); i++) {
						List<String[]> valueList = xmlList.get(i);
						Goods goods = Goods.getGoods(valueList);
						list.add(goods);
					}
					msg.obj = list;
					msg.what = MSG_QUERY_GOODS;
				} catch (Exception e) {
					msg.what = MSG_ERR;
					msg.obj = "<消息> 数据查询失败：" + HsitException.dealException(e);
				} finally {
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
}
