/*
 * Shows a pull-to-refresh list of redeemable gifts for the logged-in user. initUI builds the
 * handler and the list, then loads only when userId is non-empty. initData fetches XML on a worker
 * thread, maps each record's name/value pairs into an IntegralEntity, and posts MSG_DATA or
 * MSG_ERR to the handler. The handler runs on the main thread and refills listData, which the
 * adapter shares. isloading blocks a second fetch from starting until the handler has cleared it,
 * and row clicks open the exchange or detail screen with the tapped entity.
 */
package com.lansatro.mobile.cmappconsu.intro.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.Constant;
import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.intro.adapter.IntegralAdapter;
import com.lansatro.mobile.cmappconsu.intro.entity.IntegralEntity;
import com.lansatro.mobile.cmappconsu.main.activity.CmConsuApp;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.controls.view.PullToRefreshListView;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class IntegralActivity extends BaseActivity {

	private static final int MSG_ERR = 0;// 错误提示信息
	private static final int MSG_DATA = 1;
	private static final int MSG_DATAS = 2;
	
	private Handler handler; // 用于处理Thread中的消息机制
	/**
	 * Set true only in initData just before the worker thread starts, and cleared in both the
	 * MSG_ERR and MSG_DATA branches, so a refresh in between only produces a toast.
	 */
	private boolean isloading;// 是否正在加载数据，判断当前用户是否点击了多次刷新按钮
	private IntegralAdapter listAdapter;// listview 的 adapter
	/**
	 * The adapter is given this same instance in initPopListView, so it is changed in place and
	 * never reassigned; the click listeners index into it by the clicked view's tag.
	 */
	private List<IntegralEntity> listData;// listview 数据列表
	private PullToRefreshListView listView;
	/**
	 * Read once in initUI; an empty string stops both initUI and pull-to-refresh from requesting
	 * data, so the list stays empty.
	 */
	private String userId;// 当前的用户ID

	private boolean startUpdataImg = false;// 判断是否开始下载图片
	private int lastIndex = -1;//标识上一所按的按钮
	
	private Button btnInfo;

	@Override
	protected int getContentViewID() {
		return R.layout.integral_main;
	}

	@Override
	protected boolean getBtnBackStatus() {
		return true;
	}

	@Override
	protected void initUI() {
		isloading = false;
		userId = CmConsuApp.getInstance().getSetting().getUserInfo().getUserId();
		// Order matters: the worker thread calls handler.obtainMessage, and the handler uses
		// listView, listData and listAdapter, so all of them must exist before initData starts a
		// fetch.
		initHandler();
		initLayout();
		initPopListView();
		if(userId.equals("")){
			Toast.makeText(IntegralActivity.this, "请先登录", Toast.LENGTH_SHORT)
			.show();
		}else{
			initData();
		}
	}
	
	/*
	 * 初始化页面
	 */

	private void initLayout(){
		btnInfo = (Button) findViewById(R.id.integral_btn);
		btnInfo.setVisibility(View.GONE);
	}
	/**
	 * 初始化handler，根据不同消息作出响应
	 */
	@SuppressWarnings("unchecked")
	private void initHandler() {
		// A Handler built without a Looper argument binds to the thread that constructs it, here
		// the main thread in initUI, so handleMessage may update views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_ERR:// 错误提示信息
					isloading = false;
					showLoadingAnime(false);
					// The pull header is reset on both outcomes, so a failed refresh does not
					// leave the list stuck in its refreshing state.
					listView.onRefreshComplete();
					Toast.makeText(IntegralActivity.this, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					break;
				case MSG_DATA:// 请求列表数据信息
					isloading = false;
					showLoadingAnime(false);
					startUpdataImg = true;
					listView.onRefreshComplete();
					// The list is refilled in place because the adapter holds this same instance.
					listData.clear();
					// The unchecked cast holds because initData is the only sender of MSG_DATA,
					// and it always attaches a List<IntegralEntity>.
					listData.addAll((List<IntegralEntity>) msg.obj);
					listAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};
	}

	
	/**
	 * 初始化listView 和相关控件的焦点点击事件
	 */
	private void initPopListView() {


		int btn_px_width = (int) (MainActivity.deviceWidth * 1.5);
		if (MainActivity.deviceWidth > 480) {
			btn_px_width = (int) (MainActivity.deviceWidth * 2.5);
		}
		if (MainActivity.deviceWidth > 1000) {
			btn_px_width = MainActivity.deviceWidth * 3;
		}



		listData = new ArrayList<IntegralEntity>();
		listAdapter = new IntegralAdapter(this, listData);

		listView = (PullToRefreshListView) findViewById(R.id.integral_listview);
		listView.setAdapter(listAdapter);
		
		View.OnClickListener changListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it =  new Intent(IntegralActivity.this, IntegralChangActivity.class);
				// The clicked view's tag must be an Integer index into listData, otherwise the
				// cast or the get fails.
				it.putExtra("integralEntity", listData.get((Integer)v.getTag()));
				startActivity(it);
			}
		};
		listAdapter.setOnChangListener(changListener);
		
		View.OnClickListener imgListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it =  new Intent(IntegralActivity.this, IntegralBrandInfoActivity.class);
				it.putExtra("integralEntity", listData.get((Integer)v.getTag()));
				startActivity(it);
			}
		};
		listAdapter.setOnImgListener(imgListener);
		
		// Pull-to-refresh repeats initUI's login check, so without a user id no request is ever
		// sent.
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshListView view) {
				if(userId.equals("")){
					Toast.makeText(IntegralActivity.this, "请先登录", Toast.LENGTH_SHORT)
					.show();
				}else{
					initData();
				}
			}

		});

	}

	
	/**
	 * 获取积分兑换商品数据，通过读取服务端获取商品信息，得到数据后在handler设定消息，触发MSG_DATA
	 */
	private void initData() {
		showLoadingAnime(true);// 显示加载动画
		startUpdataImg = false;// 设定无权加载图片
		// A call while a fetch is running only shows a toast; the running fetch still delivers its
		// result through the handler.
		if (isloading) {
			Toast.makeText(IntegralActivity.this, "正在加载数据，请等待",
					Toast.LENGTH_SHORT).show();
		} else {
			/*
			 * 建立一个线程，从服务端获取积分兑换商品数据
			 */
			isloading = true;
			new Thread() {
				@Override
				public void run() {
					Message msg = handler.obtainMessage();
					try {
						String listUrl = WebService.getIntegral();
						String listXml = Utility.getXMLString(listUrl);
						// The loop reads each record as a list of pairs, with item[0] the
						// attribute name and item[1] its value.
						List<List<String[]>> dataList = Utility
								.parseXMLAttributeString(listXml);
						List<IntegralEntity> list = new ArrayList<IntegralEntity>();
						for (int i = 0; i < dataList.size(); i++) {
							IntegralEntity value = new IntegralEntity();
							List<String[]> valuesList = dataList.get(i);
							for (int j = 0; j < valuesList.size(); j++) {
								String[] item = valuesList.get(j);
								// Names are matched ignoring case; unknown names are skipped, and
								// a missing name leaves that field unset on the entity.
								if (item[0].equalsIgnoreCase("presentName")) {
									value.setPresentName(item[1]);
								} else if (item[0].equalsIgnoreCase("presentUrl")) {
									// Only the part after the last slash is URL-encoded, so
									// "img/gift/a b.jpg" becomes "img/gift/" + "a+b.jpg"; with no
									// slash, lastIndexOf gives -1, the directory is empty and the
									// whole value is encoded.
									String imgDir = item[1].substring(0, item[1].lastIndexOf("/")+1);
									String imgName = item[1].substring(item[1].lastIndexOf("/")+1, item[1].length());
									value.setPresentUrl(Constant.getImgFullPath(imgDir + URLEncoder.encode(imgName, "UTF-8")));
								} else if (item[0].equalsIgnoreCase("presentPrice")) {
									value.setPresentPrice(item[1]);
								} else if (item[0].equalsIgnoreCase("presentId")) {
									value.setPresentId(item[1]);
								} else if (item[0].equalsIgnoreCase("points")) {
									value.setPoints(item[1]);
								} else if (item[0].equalsIgnoreCase("ruleDesc")) {
									value.setRuleDesc(item[1]);
								} else if (item[0].equalsIgnoreCase("changeSrcName")) {
									value.setChangeSrcName(item[1]);
								} else if (item[0].equalsIgnoreCase("unit")) {
									value.setUnit(item[1]);
								} else if (item[0].equalsIgnoreCase("ruleId")) {
									value.setRuleId(item[1]);
								} else if (item[0].equalsIgnoreCase("presentCont")) {
									value.setPresentCont(item[1]);
								}
							}
							list.add(value);

						}
						// The rows go to the list on screen in MSG_DATA, on the main thread.
						msg.obj = list;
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

	@Override
	protected void onResume() {
		super.onResume();
		/*
		 * 处理页面跳转标题显示
		 */
		setNavigationTitle("积分兑换");
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					msg.what = MSG_DATAS;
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
