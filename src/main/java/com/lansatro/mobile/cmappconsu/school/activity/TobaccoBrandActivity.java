/*
 * Shows the products of one brand in a pull-to-refresh list. initUI reads the brand id and name
 * from the launching Intent, binds the list to an adapter that shares dataList, and starts the
 * first load. initData fetches XML for that brand on a new thread, builds one TobaccoBrandEntity
 * per parsed record, and posts either that list or an error text to the handler. The handler
 * refills dataList on its own thread and refreshes the adapter. A row click opens
 * CigarDetailActivity with that row's id and title.
 */
package com.lansatro.mobile.cmappconsu.school.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.school.adapter.TobaccoBrandAdapter;
import com.lansatro.mobile.cmappconsu.school.entity.TobaccoBrandEntity;
import com.lansatro.mobile.cmappconsu.seek.activity.CigarDetailActivity;
import com.lansatro.mobile.cmappconsu.seek.entity.RecommendCigar;
import com.lansatro.mobile.controls.view.PullToRefreshListView;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;

import java.util.ArrayList;
import java.util.List;

public class TobaccoBrandActivity extends BaseActivity {
	private PullToRefreshListView listView;
	private List<TobaccoBrandEntity> dataList;
	private TobaccoBrandAdapter adapter;

	/**
	 * Both come from the Intent extras "brandId" and "brandName": brandId goes into the request
	 * URL, and brandName becomes the screen title in onResume.
	 */
	private String brandId;
	private String brandName;
	private Handler handler;
	/**
	 * These are the what codes the loading thread sets on its Message, and handleMessage switches
	 * on them.
	 */
	private static final int MSG_ERR = 0;
	private static final int MSG_DATA = 101;
	/**
	 * It is set when a load's thread starts, and the handler clears it. While it is set,
	 * another pull-to-refresh only shows a toast.
	 */
	private boolean isLoading = false;

	@Override
	protected int getContentViewID() {
		return R.layout.school_tobacco_brand;
	}

	@Override
	protected boolean getBtnBackStatus() {
		return true;
	}

	@Override
	protected void initUI() {
		isLevelThree(true);

		brandId = getIntent().getStringExtra("brandId");
		brandName = getIntent().getStringExtra("brandName");

		listView = (PullToRefreshListView) findViewById(R.id.school_tobbacco_brand_listView);
		// The adapter holds this same list object, so the handler clears and refills it in place
		// instead of replacing it.
		dataList = new ArrayList<TobaccoBrandEntity>();
		adapter = new TobaccoBrandAdapter(this, dataList);
		listView.setAdapter(adapter);
		// 下拉刷新
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshListView lsView) {
				initData();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int location, long id) {
				RecommendCigar cigar = new RecommendCigar();
				// The clicked list position minus one is the dataList index, e.g. position 3 reads
				// dataList.get(2).
				cigar.setBrandId(dataList.get(location - 1).getId());
				cigar.setBrandName(dataList.get(location - 1).getTitle());
				Intent intent = new Intent(TobaccoBrandActivity.this,CigarDetailActivity.class);
				intent.putExtra("cigar", cigar);
				startActivity(intent);
			}
		});
		// initHandler has to run before initData, because the loading thread sends its result
		// through handler.
		initHandler();
		initData();
	}

	private void initHandler() {
		// The no-argument Handler binds to the Looper of the thread that creates it, so
		// handleMessage runs there and not on the loading thread; dataList is only changed here.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_ERR:
					isLoading = false;
					listView.onRefreshComplete();
					showLoadingAnime(false);
					Toast.makeText(TobaccoBrandActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				case MSG_DATA:
					isLoading = false;
					// A successful load replaces every earlier entry, and an empty result leaves
					// the list empty.
					dataList.clear();
					dataList.addAll((List<TobaccoBrandEntity>) msg.obj);
					showLoadingAnime(false);
					listView.onRefreshComplete();
					adapter.notifyDataSetChanged();
					break;
				}
			}
		};
	}

	private void initData() {
		// The loading animation is switched on before the isLoading check, so it is shown in both
		// branches.
		showLoadingAnime(true);
		if (isLoading) {
			Toast.makeText(this, "正在加载数据,请等待", Toast.LENGTH_SHORT).show();
		} else {
			isLoading = true;
			new Thread() {
				@Override
				public void run() {
					Message msg = handler.obtainMessage();
					try {
						String url = WebService.getTobaccoBrand(brandId);
						String xml = Utility.getXMLString(url);
						List<List<String[]>> valueList = Utility
								.parseXMLAttributeString(xml);
						List<TobaccoBrandEntity> list = new ArrayList<TobaccoBrandEntity>();
						for (int i = 0; i < valueList.size(); i++) {
							TobaccoBrandEntity data = TobaccoBrandEntity
									.getTobaccoBrandEntity(valueList.get(i));
							list.add(data);
						}
						msg.obj = list;
						msg.what = MSG_DATA;
					} catch (Exception e) {
						// Any exception sends the failure text plus HsitException's description in
						// place of a list. The finally block sends the message on both paths, so
						// the handler always clears isLoading.
						msg.what = MSG_ERR;
						msg.obj = "数据获取失败"
								+ HsitException.dealException(e);
					} finally {
						handler.sendMessage(msg);
					}
				}
			}.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title is set again on every resume from the name read in initUI.
		setNavigationTitle(brandName);
	}

}
