/*
 * Hosts three tabs (brand, smoke and authenticity lists) that a RadioGroup swaps into one
 * container. Each tab has its own list, adapter and pull-to-refresh view. Each tab's load method
 * sets isLoading, then fetches and parses XML on a new thread and posts the result to the single
 * handler. The handler refills the matching list on the main thread and ends the refresh. initUI
 * builds all three views, shows the brand view, creates the handler and only then starts the brand
 * load, so the handler exists before any worker posts to it. Item taps open detail activities with
 * the tapped entity as a serializable extra.
 */
package com.lansatro.mobile.cmappconsu.school.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.school.adapter.SchoolBrandAdapter;
import com.lansatro.mobile.cmappconsu.school.adapter.SchoolDiffAdapter;
import com.lansatro.mobile.cmappconsu.school.adapter.SchoolSmokeAdapter;
import com.lansatro.mobile.cmappconsu.school.entity.SchoolBrandEntity;
import com.lansatro.mobile.cmappconsu.school.entity.SchoolDiffEntity;
import com.lansatro.mobile.cmappconsu.school.entity.SchoolSmokeEntity;
import com.lansatro.mobile.controls.view.PullToRefreshGridView;
import com.lansatro.mobile.controls.view.PullToRefreshListView;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 烟草学堂主页：分为3个标签页：魅力烟草，烟趣，真伪鉴别
 * @Project cmappconsu
 * @Package com.lansatro.mobile.cmappconsu.school.activity
 * @Title SchoolMainActivity.java
 * 
 */
public class SchoolMainActivity extends BaseActivity {
	// 界面
	private int								width;			// 显示图片的宽度
	// 数据源及适配器
	private List<SchoolBrandEntity>			brandList;		// 烟草品牌集合
	/**
	 * Each list is created once in initUI, handed to its adapter there, and later refilled in
	 * place by the handler rather than reassigned.
	 */
	private List<SchoolSmokeEntity>			smokeList;		// 烟趣集合
	private List<SchoolDiffEntity>			diffList;		// 真伪鉴别集合
	private SchoolBrandAdapter				brandAdapter;	// 适配器
	private SchoolSmokeAdapter				smokeAdapter;	// 适配器
	private SchoolDiffAdapter				diffAdapter;	// 适配器
	// 自定义控件
	private PullToRefreshGridView			gridView;		// 滑动控件-魅力烟草
	private PullToRefreshListView			smokeListView;	// 滑动控件-烟趣
	private PullToRefreshListView			diffListView;	// 滑动控件-真伪鉴别
	// 线程
	private Handler							handler;
	/**
	 * Shared by all three tabs, so while any load runs a pull-to-refresh on every tab is refused.
	 * It is set as each load's thread starts and cleared in the handler.
	 */
	private boolean							isLoading	= false;
	/**
	 * The handler switches on these codes: the three success codes carry a parsed list in obj, and
	 * MSG_ERR carries a message string.
	 */
	private static final int				MSG_BRAND_DATA	= 101;		// 烟草品牌数据
	private static final int				MSG_SMOKE_DATA	= 102;		// 烟趣数据
	private static final int				MSG_DIFF_DATA	= 103;		// 真伪鉴别数据
	private static final int				MSG_ERR			= 0;		// 消息-错误消息

	/**
	 * 设置界面
	 */
	@Override
	protected int getContentViewID() {
		return R.layout.main_school;
	}

	/**
	 * 设置按钮显示样式
	 */
	@Override
	protected boolean getBtnBackStatus() {
		return false;
	}

	/**
	 * 初始化界面
	 */
	@Override
	protected void initUI() {
		setNavigationTitle("烟草学堂");
		// The spinner is hidden again by the handler when the first brand load posts its result or
		// its error.
		showLoadingAnime(true);
		// 单选按钮
		final RadioGroup group = (RadioGroup) findViewById(R.id.school_group);
		final RadioButton radioBtn1 = (RadioButton) findViewById(R.id.school_radiobtn1);
		final RadioButton radioBtn2 = (RadioButton) findViewById(R.id.school_radiobtn2);
		final RadioButton radioBtn3 = (RadioButton) findViewById(R.id.school_radiobtn3);

		// 主页主布局
		final LinearLayout layout = (LinearLayout) findViewById(R.id.school_layout);
		// 魅力烟草布局
		final LinearLayout brandLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.school_brand, null);
		final LinearLayout headLayout = (LinearLayout) brandLayout.findViewById(R.id.head_layout);
		// 数据源
		brandList = new ArrayList<SchoolBrandEntity>();
		// 适配器
		brandAdapter = new SchoolBrandAdapter(this, brandList);
		gridView = (PullToRefreshGridView) brandLayout.findViewById(R.id.school_brand_listView);
		// The grid's refresh header view is placed in the brand layout's head_layout rather than
		// inside the grid itself.
		headLayout.addView(gridView.getHeadView());
		// 设置适配器
		gridView.setAdapter(brandAdapter);
		// 下拉刷新
		gridView.setOnRefreshListener(new PullToRefreshGridView.OnRefreshListener() {
			public void onRefresh(PullToRefreshGridView lsView) {
				if (isLoading) {
					Toast.makeText(SchoolMainActivity.this, "正在加载数据,请等待", Toast.LENGTH_SHORT).show();
					// Refusing still calls onRefreshComplete, so the pulled header is released
					// even though no load starts.
					lsView.onRefreshComplete();
					return;
				}
				brandData();
			}
		});
		// 项目单击事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(SchoolMainActivity.this, TobaccoDetailActivity.class);
				// The grid's position indexes brandList directly, unlike the two list views below,
				// which subtract one.
				it.putExtra("schoolBrandEntity", brandList.get(position));
				startActivity(it);
			}
		});

		// 烟趣布局
		final LinearLayout smokeLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.school_smoke, null);
		// 数据源
		smokeList = new ArrayList<SchoolSmokeEntity>();
		// 适配器
		smokeAdapter = new SchoolSmokeAdapter(this, smokeList);
		smokeListView = (PullToRefreshListView) smokeLayout.findViewById(R.id.school_smoke_listView);
		// 设置适配器
		smokeListView.setAdapter(smokeAdapter);
		// 下拉刷新
		smokeListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh(PullToRefreshListView lsView) {
				if (isLoading) {
					Toast.makeText(SchoolMainActivity.this, "正在加载数据,请等待", Toast.LENGTH_SHORT).show();
					lsView.onRefreshComplete();
					return;
				}
				loadSmokeData();
			}
		});

		// 项目单击事件
		smokeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position is shifted down by one before indexing, so a tap at position 1 opens
				// smokeList element 0.
				SchoolSmokeEntity smoke = smokeList.get(position - 1);
				Intent intent = new Intent(SchoolMainActivity.this, SchoolSmokeDetailActivity.class);
				intent.putExtra("smoke", smoke);
				startActivity(intent);
			}
		});

		// 真伪鉴别布局
		final LinearLayout diffLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.school_diff, null);
		diffList = new ArrayList<SchoolDiffEntity>();
		diffAdapter = new SchoolDiffAdapter(this, diffList);
		diffListView = (PullToRefreshListView) diffLayout.findViewById(R.id.school_diff_listView);
		diffListView.setAdapter(diffAdapter);
		diffListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh(PullToRefreshListView lsView) {
				if (isLoading) {
					Toast.makeText(SchoolMainActivity.this, "正在加载数据,请等待", Toast.LENGTH_SHORT).show();
					lsView.onRefreshComplete();
					return;
				}
				loadDiffData();
			}
		});

		// 项目单击事件
		diffListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same one-step shift as the smoke list: position 1 opens diffList element 0.
				SchoolDiffEntity diff = diffList.get(position - 1);
				Intent intent = new Intent(SchoolMainActivity.this, SchoolDiffDetailActivity.class);
				intent.putExtra("diff", diff);
				startActivity(intent);
			}
		});

		// 开始进入时加载魅力烟草
		layout.addView(brandLayout);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 先移除再添加
				layout.removeAllViews();
				// Each case shows its view, turns its own button white and greys the other two. It
				// loads only when that tab's list is empty, whether or not isLoading is set, so a
				// tab whose last load returned no items loads again on every visit.
				switch (checkedId) {
					case R.id.school_radiobtn1:// 烟趣
						layout.addView(smokeLayout);
						radioBtn1.setTextColor(Color.parseColor("#ffffff"));
						radioBtn2.setTextColor(Color.parseColor("#2c2c2c"));
						radioBtn3.setTextColor(Color.parseColor("#2c2c2c"));
						// 加载数据
						if (smokeList.size() == 0)
							loadSmokeData();// 如果为空先加载数据
						break;
					case R.id.school_radiobtn2:// 真伪鉴别
						layout.addView(diffLayout);
						radioBtn2.setTextColor(Color.parseColor("#ffffff"));
						radioBtn1.setTextColor(Color.parseColor("#2c2c2c"));
						radioBtn3.setTextColor(Color.parseColor("#2c2c2c"));
						// 加载数据
						if (diffList.size() == 0)
							loadDiffData();// 如果为空先加载数据
						break;
					case R.id.school_radiobtn3:// 魅力烟草
						layout.addView(brandLayout);
						radioBtn3.setTextColor(Color.parseColor("#ffffff"));
						radioBtn2.setTextColor(Color.parseColor("#2c2c2c"));
						radioBtn1.setTextColor(Color.parseColor("#2c2c2c"));
						// 加载数据
						if (brandList.size() == 0)
							brandData();// 如果为空先加载数据
						break;
				}
			}
		});

		// 加载图片宽度
		imgLoad();
		// 初始化线程
		initHandler();

		// 主页加载时：先调用第三个按钮
		brandData();

	}

	/**
	 * 设置默认加载魅力烟草radioButton
	 */
	public void setBrandChecked() {
		// Checking radiobtn3 fires the group's listener when the check state changes, which shows
		// the brand view and loads brands if brandList is empty.
		RadioButton radioBtn3 = (RadioButton) findViewById(R.id.school_radiobtn3);
		radioBtn3.setChecked(true);
	}

	/*
	 * 初始化线程
	 */
	private void initHandler() {
		// Created in initUI on the main thread, so list changes and notifyDataSetChanged run on
		// the thread that may update views.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case MSG_BRAND_DATA:// 烟草品牌
						// Clearing isLoading first re-enables pull-to-refresh on every tab;
						// clearing and refilling the list from obj makes a refresh replace the
						// items rather than append to them.
						isLoading = false;
						brandList.clear();
						// obj is the ArrayList of SchoolBrandEntity that brandData's thread built,
						// so this unchecked cast holds for MSG_BRAND_DATA.
						brandList.addAll((List<SchoolBrandEntity>) msg.obj);
						gridView.onRefreshComplete();
						showLoadingAnime(false);
						brandAdapter.notifyDataSetChanged();
						break;
					case MSG_SMOKE_DATA:// 烟趣
						// Same steps as the brand case, applied to the smoke list and its view.
						isLoading = false;
						smokeList.clear();
						smokeList.addAll((List<SchoolSmokeEntity>) msg.obj);
						smokeListView.onRefreshComplete();
						showLoadingAnime(false);
						smokeAdapter.notifyDataSetChanged();
						break;
					case MSG_DIFF_DATA:// 真伪鉴别
						// Same steps as the brand case, applied to the authenticity list and its
						// view.
						isLoading = false;
						diffList.clear();
						diffList.addAll((List<SchoolDiffEntity>) msg.obj);
						diffListView.onRefreshComplete();
						showLoadingAnime(false);
						diffAdapter.notifyDataSetChanged();
						break;
					case MSG_ERR:
						// An error message does not say which load failed, so all three refresh
						// views are completed; every list keeps its previous contents.
						isLoading = false;
						// 关闭刷新视图
						gridView.onRefreshComplete();
						smokeListView.onRefreshComplete();
						diffListView.onRefreshComplete();
						showLoadingAnime(false);
						Toast.makeText(SchoolMainActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
						break;
				}
			}
		};
	}

	/*
	 * 根据手机像素判断应加载哪种规格的图片
	 */
	private void imgLoad() {
		// For example, deviceWidth 480 gives 720, 720 gives 1800 (over 480) and 1080 gives 3240
		// (over 1000). Each later check overrides the earlier value, and the int cast truncates
		// the 1.5 and 2.5 products.
		width = (int) (MainActivity.deviceWidth * 1.5);// 标准高清屏设为默认图片分辨率大小
		if (MainActivity.deviceWidth > 480)
			width = (int) (MainActivity.deviceWidth * 2.5);// 大分辨率
		if (MainActivity.deviceWidth > 1000)
			width = MainActivity.deviceWidth * 3;// 超超超超超高分辨率

	}

	/**
	 * 加载品牌数据
	 */
	private void brandData() {
		showLoadingAnime(true);// loading显示
		// Set on the calling main thread before the worker starts, so a pull that arrives while
		// the thread runs is refused.
		isLoading = true;
		new Thread() {
			public void run() {
				// obtainMessage binds the message to handler, so sendMessage in the finally
				// delivers it to the main thread whichever branch ran.
				Message msg = handler.obtainMessage();
				try {
					String barndUrl = WebService.getTobaccoDetails();
					String barndXml = Utility.getXMLString(barndUrl);
					List<List<String[]>> valueList = Utility.parseXMLAttributeString(barndXml);
					List<SchoolBrandEntity> list = new ArrayList<SchoolBrandEntity>();
					// Each inner list is one parsed record passed whole to getSchoolBrandEntity,
					// so the result keeps the parsed order and count.
					for (int i = 0; i < valueList.size(); i++) {
						SchoolBrandEntity data = SchoolBrandEntity.getSchoolBrandEntity(valueList.get(i));
						list.add(data);
					}
					msg.obj = list;
					// 品牌数据加载成功
					msg.what = MSG_BRAND_DATA;
				} catch (Exception e) {
					// Any exception from the URL lookup, fetch, parse or entity building ends
					// here. The partial list is dropped, and only the prefixed message text
					// reaches the handler.
					msg.what = MSG_ERR;
					msg.obj = "数据获取失败" + HsitException.dealException(e);
				} finally {
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 根据点击时间加载烟趣数据
	 */
	private void loadSmokeData() {
		// Same flow as brandData, but with the smoke URL, SchoolSmokeEntity records and
		// MSG_SMOKE_DATA.
		showLoadingAnime(true);
		isLoading = true;
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					String smokeUrl = WebService.getSchoolSmokeUrl();
					String smokeXml = Utility.getXMLString(smokeUrl);
					List<List<String[]>> valueList = Utility.parseXMLAttributeString(smokeXml);
					List<SchoolSmokeEntity> list = new ArrayList<SchoolSmokeEntity>();
					for (int i = 0; i < valueList.size(); i++) {
						SchoolSmokeEntity data = SchoolSmokeEntity.getSchoolSmokeEntity(valueList.get(i));
						list.add(data);
					}
					msg.obj = list;
					// 烟趣数据加载成功
					msg.what = MSG_SMOKE_DATA;
				} catch (Exception e) {
					msg.what = MSG_ERR;
					msg.obj = "数据获取失败" + HsitException.dealException(e);
				} finally {
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 根据点击时间加载真伪鉴别数据
	 */
	private void loadDiffData() {
		// Same flow as brandData, but with the authenticity URL, SchoolDiffEntity records and
		// MSG_DIFF_DATA.
		showLoadingAnime(true);
		isLoading = true;
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					String diffUrl = WebService.getSchoolDiffUrl();
					String diffXml = Utility.getXMLString(diffUrl);
					List<List<String[]>> valueList = Utility.parseXMLAttributeString(diffXml);
					List<SchoolDiffEntity> list = new ArrayList<SchoolDiffEntity>();
					for (int i = 0; i < valueList.size(); i++) {
						SchoolDiffEntity data = SchoolDiffEntity.getSchoolDiffEntity(valueList.get(i));
						list.add(data);
					}
					msg.obj = list;
					// 真伪鉴别数据加载成功
					msg.what = MSG_DIFF_DATA;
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
