/*
 * Shows a pull-to-refresh list of sales promotions fetched from a web service, and opens a detail
 * screen for a tapped entry. initUI builds the list and adapter over one shared list, registers
 * the listeners, creates the handler and starts the first load. loadSalesData fetches and parses
 * XML on a worker thread, then posts a single message that the handler applies on the thread that
 * created it. isLoading is set before a fetch starts and cleared by either handler branch, so a
 * pull-to-refresh during a fetch only shows a toast.
 */
package com.lansatro.mobile.cmappconsu.intro.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.intro.adapter.SalesPromotionAdapter;
import com.lansatro.mobile.cmappconsu.intro.entity.SalesPromotion;
import com.lansatro.mobile.cmappconsu.main.activity.CmConsuApp;
import com.lansatro.mobile.controls.view.PullToRefreshListView;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;

import java.util.ArrayList;
import java.util.List;

/**

 * 功能: 优惠活动界面 
 
 */
public class SalesPromotionActivity extends BaseActivity {
	/** 错误消息 */	private static final int MSG_ERR = 0;
	/** 数据消息 */	private static final int MSG_SALES_DATA = 104;
	/** 消息管理器 */	private Handler handler;
	/** PullToRefreshListView对象 */	private PullToRefreshListView salesListView;
	/** SalesPromotionAdapter对象 */	private SalesPromotionAdapter salesPromotionAdapter;
	/** 优惠活动信息列表 */	private List<SalesPromotion> salesPromotionList;
	/** 查询Tag */	private boolean isLoading = false;
	
	@Override
	protected int getContentViewID() {
		return R.layout.sales_promotion;
	}
	@Override
	protected boolean getBtnBackStatus() {
		return true;
	}
	@Override
	protected void initUI() {
		setNavigationTitle("活动列表");
		showLoadingAnime(true);
		
		// The adapter keeps this very list object, so later updates must change its contents
		// rather than assign a new list to the field.
		salesPromotionList = new ArrayList<SalesPromotion>();
		salesPromotionAdapter = new SalesPromotionAdapter(this,salesPromotionList);
		
		salesListView = (PullToRefreshListView)findViewById(R.id.sales_promotion_listView);
		salesListView.setAdapter(salesPromotionAdapter);
		salesListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener(){
			@Override
			public void onRefresh(PullToRefreshListView lsView) {
				if(isLoading){
					//正在加载，不做任何处理.
					Toast.makeText(SalesPromotionActivity.this,"正在加载数据,请等待", Toast.LENGTH_SHORT).show();
				}else{
					//没有加载，重新获取数据
					loadSalesData();
				}
			}
		});
		
		salesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int location, long id) {
				// The click position runs one ahead of the list index: position 1 maps to element
				// 0 of salesPromotionList.
				SalesPromotion sales = salesPromotionList.get(location-1);
				Intent intent = new Intent(SalesPromotionActivity.this,SalesPromotionDetailActivity.class);
				intent.putExtra("sales", sales);
				startActivity(intent);
			}
		});
		
		// The handler must exist before the first load, because the worker thread posts its result
		// through it.
		this.initHandler();
		this.loadSalesData();
	}
	
	/** 消息管理 */
	@SuppressWarnings("unchecked")
	private void initHandler() {
        handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what) {
				// On failure the shown list stays as it was; only the loading flag, the spinner
				// and the refresh header are reset before the toast.
				case MSG_ERR:
					isLoading = false;
					salesListView.onRefreshComplete();
					showLoadingAnime(false);
					Toast.makeText(SalesPromotionActivity.this,msg.obj.toString(),Toast.LENGTH_SHORT).show();
					break;
				case MSG_SALES_DATA:
					isLoading = false;
					salesListView.onRefreshComplete();
					showLoadingAnime(false);
					// Clearing then adding keeps the adapter's list reference while swapping in
					// the whole new result; a reply with zero records leaves the list empty.
					salesPromotionList.clear();
					salesPromotionList.addAll((List<SalesPromotion>) msg.obj);
					salesPromotionAdapter.notifyDataSetChanged();
					break;
				}
			}
		};
	}
	/** 获取活动信息方法  */
	private void loadSalesData(){
		showLoadingAnime(true);
		isLoading = true;
		new Thread(){
			public void run(){
				
				// Whatever happens in the try block, finally sends this message exactly once, so
				// each fetch ends with the handler clearing isLoading.
				Message msg = handler.obtainMessage();
				try {
					
					String userId = CmConsuApp.getInstance().getSetting().getUserInfo().getUserId();
					String recSize = "4";
					String salesUrl = WebService.getSalesPromotion(userId, recSize);
					String salesXml = Utility.getXMLString(salesUrl);
					List<List<String[]>> valueList = Utility.parseXMLAttributeString(salesXml);
					List<SalesPromotion> list = new ArrayList<SalesPromotion>();
					// Each inner list holds one record's attribute pairs and becomes one
					// SalesPromotion, kept in the order the XML gives them.
					for(int i=0;i<valueList.size();i++){
						SalesPromotion data = SalesPromotion.getSalesPromotion(valueList.get(i));
						list.add(data);
					}
					msg.obj = list;
					msg.what = MSG_SALES_DATA;
					
				} catch (Exception e) {
					msg.what = MSG_ERR;
					msg.obj = "数据获取失败"+HsitException.dealException(e);
				} finally{
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setNavigationTitle("活动列表");
	}
	

}
