/*
 * Shows a pull-to-refresh list of activity rule texts, loaded on a background thread, plus a
 * button that opens the barcode scanner for logged-in users. loadData fetches the XML, pulls one
 * rule string from each item and posts the list to the handler. The handler refills the adapter's
 * list on the main thread. initView must run before loadData, because the handler uses rules,
 * listAdapter and listView.
 */
package com.lansatro.mobile.cmappconsu.intro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.intro.adapter.PrizeScanAdapter;
import com.lansatro.mobile.cmappconsu.main.activity.CmConsuApp;
import com.lansatro.mobile.cmappconsu.main.activity.LoginActivity;
import com.lansatro.mobile.controls.view.PullToRefreshListView;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class PrizeScanningActivity extends BaseActivity {
	/**
	 * Values of msg.what posted by loadData's thread.
	 */
	private final int MSG_LOANDING = 0;
	private final int MSG_LOAD_DATA_SUCCESS = 1;
	private final int MSG_ERROR = 2;

	private PullToRefreshListView listView;
	private List<String> rules;
	private PrizeScanAdapter listAdapter;

	@Override
	protected int getContentViewID() {
		return R.layout.prize_scanning;
	}

	@Override
	protected boolean getBtnBackStatus() {
		return true;
	}

	@Override
	protected void initUI() {
		setNavigationTitle("有奖扫码");
		// initView comes first so that the handler finds the list and adapter ready.
		initView();
		loadData();
		uploadUseLog("TJ", "YJSM");
		// The history button opens ScancodeHistoryActivity without a login check.
		showNavigationImgBtnImgId(R.drawable.scan_history,
		        new View.OnClickListener() {

			        @Override
			        public void onClick(View v) {

				        Intent intent = new Intent(PrizeScanningActivity.this,
				                ScancodeHistoryActivity.class);
				        startActivity(intent);

			        }
				});
	}

	private void loadData() {
		new Thread() {
			public void run() {
				handler.sendEmptyMessage(MSG_LOANDING);
				// Obtained before the try, so the finally block sends one message whether the load
				// succeeds or fails.
				Message msg = handler.obtainMessage();
				List<List<String[]>> valueDataTotal;
				try {
					String url = WebService.getActivityRuleUrl();
					valueDataTotal = Utility.parseXMLAttributeString(Utility
					        .getXMLString(url), "item");
					List<String> data = new ArrayList<String>();
					for (int j = 0; j < valueDataTotal.size(); j++) {
						List<String[]> list = valueDataTotal.get(j);
						// An item with no activityRule still adds an empty string, so the row
						// count equals the item count; if the name repeats, the last value wins.
						String strRule = "";
						for (int i = 0; i < list.size(); i++) {
							String[] entry = list.get(i);

							if (entry[0].equalsIgnoreCase("activityRule"))
								strRule = entry[1];
						}
						data.add(strRule);
					}
					msg.obj = data;
					msg.what = MSG_LOAD_DATA_SUCCESS;
				} catch (Exception e) {
					msg.what = MSG_ERROR;
					msg.obj = "数据获取失败" + HsitException.dealException(e);
				} finally {
					handler.sendMessage(msg);
				}

			};
		}.start();
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_LOANDING:
					showLoadingAnime(true);
					break;
				case MSG_LOAD_DATA_SUCCESS:
					showLoadingAnime(false);
					listView.onRefreshComplete();
					// Replaced in place because listAdapter holds this list instance.
					rules.clear();
					rules.addAll((List<String>)msg.obj);
					listAdapter.notifyDataSetChanged();
					break;
				case MSG_ERROR:
					// A failure stops both animations and shows the prefixed error text.
					showLoadingAnime(false);
					listView.onRefreshComplete();
					Toast.makeText(PrizeScanningActivity.this,
					        msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	private void initView() {
		rules = new ArrayList<String>();
		listAdapter = new PrizeScanAdapter(this, rules);

		listView = (PullToRefreshListView) findViewById(R.id.prize_scan_listView);
		listView.setAdapter(listAdapter);
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshListView lsView) {
				loadData();
			}
		});
		findViewById(R.id.prize_scan_btnStartScan).setOnClickListener(
		        new View.OnClickListener() {
			        @Override
			        public void onClick(View view) {
				        // An empty user id opens login with Flag set to true; otherwise the
				        // scanner starts.
				        if(CmConsuApp.getInstance().getSetting().getUserInfo().getUserId().equals("")){
				        	Toast.makeText(PrizeScanningActivity.this, "您还未登录，请先登录才能参与活动", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(PrizeScanningActivity.this,
									LoginActivity.class);
							intent.putExtra("Flag", true);
							startActivity(intent);
				        }else{
					        Intent intent = new Intent(PrizeScanningActivity.this,
					                BarCodeScanActivity.class);
					        
					        // The scanner receives this class's name as lastActName, along with
					        // the QRCode, hisView and flag extras.
					        intent.putExtra("QRCode", true);
							intent.putExtra("lastActName", PrizeScanningActivity.class.getName());
					        intent.putExtra("hisView", "1");
							intent.putExtra("flag", true);

							startActivity(intent);
				        }
			        }
		        });
	}
}
