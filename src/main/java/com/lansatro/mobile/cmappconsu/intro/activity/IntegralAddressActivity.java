/*
 * Lets the user choose a pickup store for an exchange, filtered by district. initData runs on a
 * worker thread: it builds a fixed list of six districts, downloads and parses the store records,
 * and posts both lists to the handler as one Object[]. On MSG_DATA the handler replaces popData
 * and refurshList, fills dataList with the stores in the district at index, and marks the store
 * whose address equals the "address" extra. Choosing a district in the popup refilters refurshList
 * into dataList. Tapping a store marks it and broadcasts it under the action "msg_action_values".
 */
package com.lansatro.mobile.cmappconsu.intro.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.intro.adapter.IntegralAddressAdapter;
import com.lansatro.mobile.cmappconsu.intro.adapter.IntegralPopAdapter;
import com.lansatro.mobile.cmappconsu.intro.entity.IntegralAddressEntity;
import com.lansatro.mobile.cmappconsu.intro.entity.IntegralPopEntity;
import com.lansatro.mobile.cmappconsu.main.activity.CmConsuApp;
import com.lansatro.mobile.controls.view.PullToRefreshListView;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;

import java.util.ArrayList;
import java.util.List;

public class IntegralAddressActivity extends BaseActivity {	
	
	//处理Thread中的消息机制
		private Handler handler; 
		private static final int MSG_ERR = 0;
		private static final int MSG_DATA = 1;
		/**
		 * Set true just before the worker thread starts and cleared in both handler branches, so
		 * overlapping refreshes only show a toast.
		 */
		private boolean isloading;//是否正在加载数据，判断当前用户是否点击了多次刷新按钮	
		private PullToRefreshListView listView;	
		/**
		 * The adapter shares this instance, so it is cleared and refilled in place rather than
		 * reassigned.
		 */
		private List<IntegralAddressEntity> dataList;//	用于显示的数据	
		/**
		 * Holds every store from the last successful load; both the handler and the popup listener
		 * filter from it into dataList.
		 */
		private List<IntegralAddressEntity> refurshList;//	从服务端获取的全部数据	
		private IntegralAddressAdapter adapter;
		
		/**
		 * Holds the store tapped most recently, or null before any tap; the popup listener uses it
		 * to keep that store marked after refiltering.
		 */
		private IntegralAddressEntity item = null;
		private String userId;

		private List<IntegralPopEntity> popData;	// pop 信息数据
		private IntegralPopAdapter popAdapter;//	pop 适配器
		private PopupWindow popWin;
		private Button btnInfo;
		/**
		 * Holds the popData position of the chosen district; it starts at 0, so the first load
		 * shows stores whose areaId is "1052".
		 */
		private int index = 0;


		@Override
		protected int getContentViewID() {
			return R.layout.integral_address;
		}

		@Override
		protected boolean getBtnBackStatus() {
			return true;
		}

		@Override
		protected void initUI() { 
			isloading = false;
			userId = CmConsuApp.getInstance().getSetting().getUserInfo().getUserId();
			isLevelThree(true);
			
			 // Order matters: the handler touches popData, popAdapter, refurshList, dataList and
			 // listView, so these must exist before initData starts a fetch.
			 initHandler();  
			 initPopLayout();
			 initListView();
			 
			 initData();
		}	
		
		/*
		 * 加载popwindow
		 */
		private void initPopLayout() {
			/*
			 * 隐藏 pop 布局 正常是不显示的，当用户选择指定区的时候展现
			 */
			View view = View.inflate(this, R.layout.integral_main_pop, null);
			
				popWin = new PopupWindow(view, LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			popWin.setOutsideTouchable(true);
			ListView popListView = (ListView)popWin.getContentView().findViewById(R.id.integral_pop_listview);
			popData = new ArrayList<IntegralPopEntity>();
			popAdapter = new IntegralPopAdapter(this, popData);
			
			
			popListView.setAdapter(popAdapter);
			
			btnInfo= (Button) findViewById(R.id.address_btn);	
			btnInfo.setOnClickListener(new View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					// The button toggles the popup, which drops down under the button itself.
					if (popWin.isShowing()) {
						popWin.dismiss();
					}else{

						popWin.showAsDropDown(btnInfo);
					}
				}
			});
			View.OnClickListener popListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					/*
					 * pop 的点击事件，根据所点击项目不同，组装服务 根据点击的按钮，改变相应的显示内容
					 */
					index = (Integer) v.getTag();// pop的列表存储点击的列表项当前索引
					IntegralPopEntity district = popData.get(index);
					btnInfo.setText(district.getName());
					popWin.dismiss();
					/*
					 * 根据换购的位置，确定显示内容
					 */
					dataList.clear();
					for (int i = 0; i < refurshList.size(); i++) {
						if(refurshList.get(i).getAreaId().equalsIgnoreCase(district.getCode())){
							dataList.add(refurshList.get(i));
						}
						// The mark is applied to any store whose address matches the tapped one,
						// even outside the chosen district; when several match, the last one wins
						// because each match overwrites setSelectedId.
						if (item!=null) {
							if(refurshList.get(i).getAddress().equalsIgnoreCase(item.getAddress())){
								adapter.setSelectedId(refurshList.get(i).getStoreId());
							}
						}
					}
					adapter.notifyDataSetChanged();

				}
			};
			popAdapter.setOnClickListener(popListener);
			
		}	
		
		/*
		 * 初始化handler 消息机制 ，根据不同消息执行不同操作
		 */
		@SuppressWarnings("unchecked")
		private void initHandler() {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case MSG_ERR:
						isloading = false;
						showLoadingAnime(false);
						listView.onRefreshComplete();
						Toast.makeText(IntegralAddressActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
						break;
					case MSG_DATA:
						isloading = false;
						showLoadingAnime(false);
						// lists[0] holds the districts and lists[1] the stores, in the order
						// initData builds the array.
						Object[] lists = (Object[]) msg.obj;
						popData.clear();
						popData.addAll((List<IntegralPopEntity>) lists[0]);
						popAdapter.notifyDataSetChanged();
						refurshList.clear();
						refurshList.addAll((List<IntegralAddressEntity>) lists[1]);
						/*
						 * 根据换购的位置，确定显示内容
						 */
						dataList.clear();
						for (int i = 0; i < refurshList.size(); i++) {
							// popData is filled above from the districts initData sent, so index is
							// valid here. The preselected store comes from the "address" extra,
							// matched exactly.
							if(popData.get(index).getCode().equals(refurshList.get(i).getAreaId())){
								dataList.add(refurshList.get(i));
							}
							// This address match is case-sensitive, unlike the popup's; if several
							// stores share the address, the last one in refurshList stays marked.
							if(refurshList.get(i).getAddress().equals(getIntent().getStringExtra("address"))){
								adapter.setSelectedId(refurshList.get(i).getStoreId());
							}
						}
						listView.onRefreshComplete();
						adapter.notifyDataSetChanged();
						break;
					default:
						break;
					}
				}
			};
		}



		private void initListView() {
			refurshList = new ArrayList<IntegralAddressEntity>();
			dataList = new ArrayList<IntegralAddressEntity>();
			adapter = new IntegralAddressAdapter(this, dataList);
			listView = (PullToRefreshListView) findViewById(R.id.address_listview);
			listView.setAdapter(adapter);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int location, long id) {
					
					// location minus one is used as the dataList index, so position 1 picks the
					// first displayed store.
					item = dataList.get(location-1);
					adapter.setSelectedId(item.getStoreId());
					adapter.notifyDataSetChanged();

					// The entity travels as an intent extra, which needs IntegralAddressEntity to
					// be Serializable or Parcelable.
					Intent it = new Intent("msg_action_values");
					it.putExtra("integralAddressEntity", item);
					sendBroadcast(it);
				}
			});
			listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
						@Override
						public void onRefresh(PullToRefreshListView view) {
							// A refresh reloads both districts and stores; index is kept, so the
							// chosen district is filtered again after the reload.
							initData();
						}
			});
		}
		
@SuppressWarnings("static-access")
private void initData() {
			
		
			if (isloading) {
				Toast.makeText(IntegralAddressActivity.this, "正在加载数据，请等待", Toast.LENGTH_SHORT).show();
			} else {
				// Unlike a blocked call, the loading animation starts only when a fetch actually
				// begins.
				showLoadingAnime(true);
				isloading = true;
				new Thread() {
					@Override
					public void run() {
						Message msg = handler.obtainMessage();
						try {
							List<IntegralPopEntity> pops = new ArrayList<IntegralPopEntity>();
							List<IntegralAddressEntity> stores = new ArrayList<IntegralAddressEntity>();

							// The six districts are fixed here rather than fetched, and their
							// order, codes "1052" to "1057", defines the index values the popup
							// produces.
							IntegralPopEntity district1 = new IntegralPopEntity();
							IntegralPopEntity district2 = new IntegralPopEntity();
							IntegralPopEntity district3 = new IntegralPopEntity();
							IntegralPopEntity district4 = new IntegralPopEntity();
							IntegralPopEntity district5 = new IntegralPopEntity();
							IntegralPopEntity district6 = new IntegralPopEntity();
							
							district1.setCode("1052");
							district1.setName("思明区");
							pops.add(district1);
							
							district2.setCode("1053");
							district2.setName("海沧区");
							pops.add(district2);
							
							district3.setCode("1054");
							district3.setName("湖里区");
							pops.add(district3);
							
							district4.setCode("1055");
							district4.setName("集美区");
							pops.add(district4);
							
							district5.setCode("1056");
							district5.setName("同安区");
							pops.add(district5);
							
							district6.setCode("1057");
							district6.setName("翔安区");
							pops.add(district6);
							
							String url = WebService.getGoodsAddress();//商品地址接口
							String xml = Utility.getXMLString(url);//获取xml字符串
							List<List<String[]>> list =	Utility.parseXMLAttributeString(xml);
							for (int i = 0; i < list.size(); i++) {
								//	把load的数据解析成相应的类
								IntegralAddressEntity store = IntegralAddressEntity.getIntegralAddressEntity(list.get(i));					
								stores.add(store);
							}
							// The lists are left alone here. refurshList is replaced in MSG_DATA,
							// on the main thread, only after all records parse, and the district
							// filter is applied there.
							msg.obj = new Object[] { pops, stores };
							msg.what = MSG_DATA;
						} catch (Exception e) {
							msg.what = MSG_ERR;
							msg.obj = "数据获取失败" + HsitException.dealException(e);
						} finally {
							handler.sendMessage(msg);
						}
					}
				}.start();
			}

		}
		/*
		 *当跳转到页面时，设置页面标题
		 */
		@Override
		protected void onResume() {
			super.onResume();
			setNavigationTitle("提货地址");
		}

}
