/*
 * Shows one brand's culture entries. A header shows the image and total text of the
 * SchoolBrandEntity passed in the Intent, and a pull-to-refresh list below it shows
 * SchoolBrandInfoEntity rows. Rows are loaded on a worker thread that posts either the list or an
 * error text to the handler, which refills dataList and notifies the adapter. Tapping a row's
 * layout opens TobaccoBrandActivity with that entry's id and its name with "<br>" removed.
 */
package com.lansatro.mobile.cmappconsu.school.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.school.adapter.SchoolBrandInfoAdapter;
import com.lansatro.mobile.cmappconsu.school.entity.SchoolBrandEntity;
import com.lansatro.mobile.cmappconsu.school.entity.SchoolBrandInfoEntity;
import com.lansatro.mobile.controls.view.PullToRefreshListView;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.AsyncImageLoader;
import com.lansatro.mobile.utils.net.Utility;

import java.util.ArrayList;
import java.util.List;

public class TobaccoDetailActivity extends BaseActivity {
	private PullToRefreshListView listView;
	private List<SchoolBrandInfoEntity> dataList;
	private SchoolBrandInfoAdapter adapter;

	private Handler handler;
	private static final int MSG_ERR = 0;
	private static final int MSG_DATA = 101;
	private SchoolBrandEntity item;
	private boolean isLoading = false;

	@Override
	protected int getContentViewID() {
		return R.layout.school_brand_info;
	}

	@Override
	protected boolean getBtnBackStatus() {
		return true;
	}

	@Override
	protected void initUI() {
		// The header, the request URL and the title in onResume all read item, so the Intent must
		// carry "schoolBrandEntity".
		item = (SchoolBrandEntity) getIntent().getSerializableExtra(
				"schoolBrandEntity");

		View headLayout = View.inflate(this, R.layout.school_brand_head, null);
		final ImageView img = (ImageView) headLayout
				.findViewById(R.id.school_brand_info_img);
		TextView txt = (TextView) headLayout
				.findViewById(R.id.school_brand_info_txt);

		// If loadDrawable returns a drawable, it is applied right away. Otherwise the callback
		// sets it on the captured img once the image arrives. The image is set as the background
		// here, not as the image content.
		Drawable d = AsyncImageLoader.getInstance().loadDrawable(
				item.getBrandId(), item.getImgUrl(),
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(String tagId, Drawable imageDrawable,
							String imageUrl) {
						img.setBackgroundDrawable(imageDrawable);
					}
				});
		if (d != null) {
			img.setBackgroundDrawable(d);
		}
		txt.setText(item.getTotalBrand());

		dataList = new ArrayList<SchoolBrandInfoEntity>();
		listView = (PullToRefreshListView) findViewById(R.id.school_brand_info_listView);
		// The header is added before setAdapter, and it stays at the top above the loaded rows.
		listView.addHeaderView(headLayout);
		adapter = new SchoolBrandInfoAdapter(this, dataList);
		listView.setAdapter(adapter);
		// 下拉刷新
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshListView lsView) {
				initData();
			}
		});

		// SchoolBrandInfoAdapter tags each row layout with its adapter position and attaches this
		// listener, so v.getTag() is a dataList index as it stands, e.g. tag 2 reads
		// dataList.get(2).
		adapter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(TobaccoDetailActivity.this,
						TobaccoBrandActivity.class);
				it.putExtra("brandId",
						dataList.get((Integer) v.getTag()).getId());
				it.putExtra("brandName",
						dataList.get((Integer) v.getTag()).getBrandName().replaceAll("<br>", ""));
				startActivity(it);
			}
		});

		// initHandler must run before initData, since the worker thread posts through handler.
		initHandler();
		initData();
	}

	private void initHandler() {
		// The Handler is bound to the creating thread's Looper, so dataList is changed only on
		// that thread and never on the worker.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_ERR:
					isLoading = false;
					listView.onRefreshComplete();
					showLoadingAnime(false);
					Toast.makeText(TobaccoDetailActivity.this, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					break;
				case MSG_DATA:
					isLoading = false;
					dataList.clear();
					dataList.addAll((List<SchoolBrandInfoEntity>) msg.obj);
					showLoadingAnime(false);
					listView.onRefreshComplete();
					adapter.notifyDataSetChanged();
					break;
				}
			}
		};
	}

	private void initData() {
		showLoadingAnime(true);
		// A load already running only gets a toast, with no second thread. The flag is cleared
		// only by the handler.
		if (isLoading) {
			Toast.makeText(this, "正在加载数据,请等待", Toast.LENGTH_SHORT).show();
		} else {
			isLoading = true;
			new Thread() {
				@Override
				public void run() {
					Message msg = handler.obtainMessage();
					try {
						// The request URL is built from the brand id of the entity passed in.
						String url = WebService.getBrandCulture(item
								.getBrandId());
						String xml = Utility.getXMLString(url);
						List<List<String[]>> valueList = Utility
								.parseXMLAttributeString(xml);
						List<SchoolBrandInfoEntity> list = new ArrayList<SchoolBrandInfoEntity>();
						for (int i = 0; i < valueList.size(); i++) {
							SchoolBrandInfoEntity data = SchoolBrandInfoEntity
									.getSchoolBrandInfoEntity(valueList.get(i));
							list.add(data);
						}
						msg.obj = list;
						msg.what = MSG_DATA;
					} catch (Exception e) {
						// On any exception the message carries the failure text plus
						// HsitException's description, and finally posts it in both cases.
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
		// The title is set from the passed entity on every resume.
		setNavigationTitle(item.getBrandName());
	}

}
