/*
 * Shows the shared orders in a pull-to-refresh list, loading them when the screen opens and on
 * every pull. Worker threads fetch and parse XML, and a Handler on the UI thread applies the
 * results. isLoading stops a second list load while one is running. addLove and share act on
 * dataList entries, and the navigation button opens SOrderSubmitActivity.
 */
package com.lansatro.mobile.cmappconsu.sorders.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.seek.dialog.ShareDialog;
import com.lansatro.mobile.cmappconsu.sorders.adapter.SOrdersAdapter;
import com.lansatro.mobile.cmappconsu.sorders.entity.SOrdersEntity;
import com.lansatro.mobile.controls.view.PullToRefreshListView;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;

import java.util.ArrayList;
import java.util.List;

public class SOrdersMainActivity extends BaseActivity {

	// SysMsg
	private static final int MSG_ERR = 0;
	private static final int MSG_DATA = 1; // 获取到数据
	private static final int MSG_ADD_LOVE = 2;

	private PullToRefreshListView listView;
	private SOrdersAdapter adapter;
	private List<SOrdersEntity> dataList;
	/**
	 * Set when a list load starts and cleared when the handler gets MSG_DATA, MSG_ERR or
	 * MSG_ADD_LOVE.
	 */
	private boolean isLoading = false;

	private Handler handler;

	@Override
	protected int getContentViewID() {
		return R.layout.sorders_main;
	}

	@Override
	protected boolean getBtnBackStatus() {
		return false;
	}

	@Override
	protected void initUI() {
		showNavigationImgBtnImgId(R.drawable.icon_so, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(SOrdersMainActivity.this,SOrderSubmitActivity.class);
				startActivity(it);
			}
		});

		// 初始化变量
		dataList = new ArrayList<SOrdersEntity>();
		adapter = new SOrdersAdapter(this, dataList);

		// 初始化组件
		listView = (PullToRefreshListView) findViewById(R.id.sorders_listview);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshListView lsView) {
				// 加载列表数据
				initData();
			}
		});

		initHandler();
		initData();
		
		uploadUseLog("SD","SD");
	}

	@SuppressWarnings("unchecked")
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_ERR:
					// Ends the pull indicator and clears isLoading, so a later pull can retry.
					listView.onRefreshComplete();
					isLoading = false;
					showLoadingAnime(false);
					Toast.makeText(SOrdersMainActivity.this, msg.obj.toString(),Toast.LENGTH_SHORT).show();
					break;
				case MSG_DATA:
					// 在UI线程替换列表数据
					dataList.clear();
					// The worker fills a separate list, so dataList itself is only replaced here.
					dataList.addAll((List<SOrdersEntity>) msg.obj);
					showLoadingAnime(false);
					isLoading = false;
					listView.onRefreshComplete();
					adapter.notifyDataSetChanged(); // 更新了UI
					break;
				// The praise count was already changed by the worker; this case only redraws.
				case MSG_ADD_LOVE:
					showLoadingAnime(false);
					isLoading = false;
					listView.onRefreshComplete();
					adapter.notifyDataSetChanged(); // 更新了UI
					break;
				}
			}
		};
	}

	private void initData() {
		// A request made while loading only ends the pull indicator and shows a warning; no new
		// thread starts.
		if (isLoading) {
			Toast.makeText(this, "正在加载数据,请等待", Toast.LENGTH_SHORT).show();
			listView.onRefreshComplete();
		} else {
			showLoadingAnime(true);
			isLoading = true;
			new Thread() {
				public void run() {
					Message msg = handler.obtainMessage();
					try {
						List<SOrdersEntity> loaded = new ArrayList<SOrdersEntity>();

						// 获取地址
						String url = WebService.getSOrdersData();
						String xml = Utility.getXMLString(url);

						List<List<String[]>> list = Utility.parseXMLAttributeString(xml);

						// 将数据转换成dataList
						for (int i = 0; i < list.size(); i++) {
							// Each inner list of attribute pairs becomes one SOrdersEntity.
							SOrdersEntity data = SOrdersEntity.getSOrdersEntity(list.get(i));
							loaded.add(data);
						}
						msg.what = MSG_DATA;
						msg.obj = loaded;
					} catch (Exception ex) {
						msg.what = MSG_ERR;
						msg.obj = "数据获取失败" + HsitException.dealException(ex);
						// The return does not skip the finally block, so the error message is
						// still sent.
						return;
					} finally {
						handler.sendMessage(msg);
					}
				};
			}.start();
		}
	}

	/**
	 * 点赞
	 * @param shareId
	 */
	public void addLove(final String shareId) {
		showLoadingAnime(true);

		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					// 获取新的地址
					String url = WebService.getSOrdersAddLoveUrl(shareId);

					String result = Utility.getXMLString(url);
					List list = Utility.parseXMLString(result,"SystemMsg");
					String code = Utility.getSystemMsgCode((List) list.get(0));
					if (code.equalsIgnoreCase("1")) {
						msg.what = MSG_ADD_LOVE;

						// 设置点赞成功，将数据集的Entity点赞数更新
						for (int i = 0; i < dataList.size(); i++) {
							SOrdersEntity data = dataList.get(i);
							if (data.getShareId().equalsIgnoreCase(shareId)) {
								try {
									int nums;
									nums = Integer.parseInt(data.getPraiseNums());
									data.setPraiseNums((++nums) + "");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					} else {
						msg.what = MSG_ERR;
						msg.obj = "点赞失败";
						// The finally block still sends this MSG_ERR.
						return;
					}
				} catch (Exception ex) {
					msg.what = MSG_ERR;
					msg.obj = "点赞失败";
					return;
				} finally {
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 分享的方法
	 * 
	 * @param position
	 */
	public void share(final int position) {
		
		//加载分享内容
		SOrdersEntity entity = dataList.get(position);
		if(entity != null){
			//加载分享框
			ShareDialog dialog = new ShareDialog(this);
			dialog.setContent("分享"+entity.getUserName()+"的晒单“"+entity.getShareContent()+"”赶紧来看看吧~"+getString(R.string.url));
			if(!entity.getShareImgUrl1().equalsIgnoreCase("")){
				dialog.setImgPath(entity.getShareImgUrl1());
			}			
			dialog.show();
		}
	}
}
