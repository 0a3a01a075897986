/*
 * Lists the user's scan history in a pull-to-refresh list, opens the shake screen when a tapped
 * record has remaining tickets, and offers a navigation button to the prize list. initUI creates
 * the list and adapter over one shared list, then the handler, then the list view, then runs the
 * first query. query fetches and parses XML on a worker thread and posts one message that the
 * handler applies. isLoading guards against overlapping queries, and a result code of 10000 from a
 * started activity triggers another query.
 */
package com.lansatro.mobile.cmappconsu.intro.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.intro.adapter.ScancodeHistoryAdapter;
import com.lansatro.mobile.cmappconsu.intro.entity.Scancode;
import com.lansatro.mobile.cmappconsu.main.activity.CmConsuApp;
import com.lansatro.mobile.controls.view.PullToRefreshListView;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 功能: 摇一摇扫码历史界面
 * 
 */
@SuppressLint("HandlerLeak")
public class ScancodeHistoryActivity extends BaseActivity{
	/**错误消息*/
	private static final int MSG_ERR = -1;
	/**数据消息*/
	private static final int MSG_QUERY = 0;
	/** 用户ID */
	private String userId = CmConsuApp.getInstance().getSetting().getUserInfo().getUserId();
	/** PullToRefreshListView对象 */
	private PullToRefreshListView listView;
	/** ScancodeHistoryAdapter对象 */
	private ScancodeHistoryAdapter listAdapter;
	/**记录Scancode*/
	private List<Scancode> historyList;
	/** Handler对象 */
	private Handler handler;
	/** 查询Tag */
	private boolean isLoading = false;

	@Override
	protected int getContentViewID() {
		return R.layout.scancode_history;
	}
	@Override
	protected boolean getBtnBackStatus() {
		return true;
	}	
	@Override
	protected void initUI() {
		setNavigationTitle("历史");
		isLevelThree(true);
		this.showNavigationImgBtnImgId(R.drawable.scancode_history_prize, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//刮刮卡获取的奖品列表
				Intent intent = new Intent(ScancodeHistoryActivity.this, AwardListActivity.class);
				startActivity(intent);
			}
		});

		historyList = new ArrayList<Scancode>();
		listAdapter = new ScancodeHistoryAdapter(this, historyList);
		
		// The handler is created before query starts its worker thread, which posts through it;
		// the list view must also exist before any reply arrives, because both handler branches
		// call onRefreshComplete on it.
		this.initHandler();
		this.initPullToRefreshListView();
		query();
		this.uploadUseLog("YJSM", "LS");
	}
	
	/** 消息管理 */
	@SuppressWarnings("unchecked")
	private void initHandler() {
		progress = new ProgressDialog(this);
		progress.setCancelable(false);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_ERR:
					isLoading = false;
					showLoadingAnime(false);
					listView.onRefreshComplete();
					Toast.makeText(ScancodeHistoryActivity.this, msg.obj.toString(),
							Toast.LENGTH_LONG).show();
					break;
				case MSG_QUERY:
					isLoading = false;
					showLoadingAnime(false);
					listView.onRefreshComplete();
					// Clearing and refilling keeps the adapter's list object, so
					// notifyDataSetChanged shows exactly the new result.
					historyList.clear();
					historyList.addAll((List<Scancode>) msg.obj);
					listAdapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	/** 查询数据方法  */
	private void query() {
		// userId is taken when the activity is constructed; a null or empty value only shows a
		// login prompt and starts no query.
		if (userId != null && !"".equals(userId)) {
			// The first load and every pull-to-refresh both pass through this check, so during a
			// fetch a refresh only shows a toast; isLoading is cleared by either handler branch.
			if(isLoading){
				//正在加载，不做任何处理.
				Toast.makeText(this,"正在加载数据，请等待", Toast.LENGTH_SHORT).show();
			}else{
				showLoadingAnime(true);
				isLoading = true;
				new Thread(){
					public void run(){
						Message msg = handler.obtainMessage();
						try {
							List<Scancode> list = new ArrayList<Scancode>();
							String url = WebService.getScanHistoryUrl(userId);
							String xml = Utility.getXMLString(url);
							List<List<String[]>> xmlList = Utility.parseXMLAttributeString(xml);
							
							for(int i=0;i<xmlList.size();i++){
								List<String[]> valueList = xmlList.get(i);
								Scancode scancode = Scancode.getScancode(valueList);
								list.add(scancode);
							}
							msg.what = MSG_QUERY;
							msg.obj = list;
						} catch (Exception e) {
							
							msg.what = MSG_ERR;
							msg.obj = "<消息> 数据查询失败："+ HsitException.dealException(e);
						}finally{
							// Sending in finally guarantees one message per fetch, success or
							// failure, so every fetch ends with the handler clearing isLoading.
							handler.sendMessage(msg);
						}
					}
				}.start();
			}
		} else {
			Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
		}
	}

	/** 初始化PullToRefreshListView方法  */
	private void initPullToRefreshListView() {
		listView = (PullToRefreshListView) findViewById(R.id.scancode_history_listView);
		listView.setAdapter(listAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// The click position is one ahead of historyList's index, so position 1 maps to
				// element 0. getNums must hold a decimal integer, and a count of 0 or less ignores
				// the tap.
				int nums=Integer.parseInt(historyList.get(index-1).getNums());
				//判断奖券总数,不为0则进入摇一摇界面
				if(nums>0){
					Intent intent=new Intent(ScancodeHistoryActivity.this, ShakePrizeActivity.class);
					intent.putExtra("Flag","true");
					intent.putExtra("Scancode", historyList.get(index-1));
					// onActivityResult below refreshes only when the result code, not this request
					// code, is 10000.
					startActivityForResult(intent, 10000);
				}
			}
		});
		
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshListView lsView) {
				query();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		//判断是否进行刷新
		if(resultCode==10000){
			query();
		}
	}
}
