/*
 * Builds a home screen with an auto-scrolling image gallery as the list header and a
 * pull-to-refresh list of activities below it. Each is filled by a background thread that fetches
 * XML and parses it, then posts the result to one main-thread Handler. The handler swaps the
 * parsed data into lists the adapters already hold, so the adapters are never replaced. Every
 * header button, the scan button and web-link rows first check for a logged-in user id, and open
 * the login screen if it is missing. Sign-in runs on its own thread and sends back a result code,
 * which the handler turns into a dialog or a toast.
 */
package com.lansatro.mobile.cmappconsu.intro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.Constant;
import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.intro.adapter.ImageAdapter;
import com.lansatro.mobile.cmappconsu.intro.adapter.IntroMainAdapter;
import com.lansatro.mobile.cmappconsu.intro.entity.Images;
import com.lansatro.mobile.cmappconsu.intro.entity.Intro;
import com.lansatro.mobile.cmappconsu.intro.pop.QDMainDialog;
import com.lansatro.mobile.cmappconsu.main.activity.CmConsuApp;
import com.lansatro.mobile.cmappconsu.main.activity.LoginActivity;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.main.activity.WebViewActivity;
import com.lansatro.mobile.cmappconsu.mine.activity.MyScoreActivity;
import com.lansatro.mobile.controls.view.GalleryWithIndicator;
import com.lansatro.mobile.controls.view.PullToRefreshListView;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页-活动
 * 
 */
@SuppressLint("HandlerLeak")
public class IntroMainActivity extends BaseActivity {
	/**
	 * Values of msg.what handled by handler: MSG_SIGN_PRO comes from getCmappUserSignInPro, the
	 * others from the two loader threads.
	 */
	private final int MSG_LOANDING = 0;
	private final int MSG_LOAD_DATA_SUCCESS = 1;
	private final int MSG_LOAD_IMG_SUCCESS = 2;
	private final int MSG_ERROR = 3;
	private final int MSG_SIGN_PRO = 101;
	private int width;
	private List<Images> imgList;
	private ImageAdapter imgAdapter;
	private View headView;
	private List<Intro> actList;
	private IntroMainAdapter listAdapter;
	private PullToRefreshListView listView;
	private int visiableCount = 0;
	private int lastIndex = -1;
	/**
	 * Set to true when gallery images arrive, and reset to false in initUI.
	 */
	private boolean isIMGLoaded = false;
	/**
	 * False while a list load is in flight and true once its result has been applied.
	 */
	private boolean startUpdataImg = false;

	/**
	 * Guards pull-to-refresh against starting new loads; see onRefresh.
	 */
	private boolean isLoading = false;

	@Override
	protected int getContentViewID() {
		return R.layout.main_intro;
	}

	@Override
	protected boolean getBtnBackStatus() {
		return false;
	}

	@Override
	protected void initUI() {
		isIMGLoaded = false;

		// Scales the device width by a step factor: 1.5 up to 480, 2.5 above 480, 3 above 1000;
		// for example, 720 gives 1800 and 1080 gives 3240.
		width = (int)(MainActivity.deviceWidth * 1.5);

		if (MainActivity.deviceWidth > 480) {
			width = (int)(MainActivity.deviceWidth * 2.5);
		}
		if (MainActivity.deviceWidth > 1000) {
			width = MainActivity.deviceWidth * 3;
		}

		System.out.println("-----width = " + width + "  height = 150");

		setNavigationTitle("推荐");

		// The lists must exist before the adapters and views are set up, because the handler
		// clears and refills these same instances.
		imgList = new ArrayList<Images>();
		imgAdapter = new ImageAdapter(this, imgList);

		actList = new ArrayList<Intro>();
		listAdapter = new IntroMainAdapter(this, actList);

		// The scan button needs a non-empty user id and otherwise sends the user to login.
		showNavigationImgBtnImgId(R.drawable.intro_scan_life,
		        new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
				        String userId = CmConsuApp.getInstance().getSetting()
				                .getUserInfo().getUserId();
				        if (userId == null || "".equals(userId)) {
					        Toast.makeText(IntroMainActivity.this, "请先登录",
					                Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(IntroMainActivity.this,
									LoginActivity.class);
					        startActivity(intent);
				        } else {
				        	Intent intent = new Intent(IntroMainActivity.this, BarCodeScanActivity.class);
							startActivity(intent);
				        }
			        }
				});

		// initGallery must run first, because it inflates headView, which initListView adds as the
		// list header.
		initGallery();
		initListView();

		// Both loads run at once on separate threads, and their results may arrive in either
		// order.
		loadADImage();
		getDataFromService();

		uploadUseLog("TJ", "TJ");
	}

	private void initListView() {
		listView = (PullToRefreshListView) findViewById(R.id.main_intro_listView);
		// The header is added before setAdapter, as ListView requires on older Android releases.
		listView.addHeaderView(headView);
		listView.setAdapter(listAdapter);
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshListView lsView) {
				// isLoading is set as each loader thread starts and cleared by the first result or
				// error message handled, so a refresh can start while one load is still running.
				if (isLoading) {
					Toast.makeText(IntroMainActivity.this, "正在加载数据，请等待",
					        Toast.LENGTH_SHORT).show();
				} else {
					loadADImage();
					getDataFromService();
				}

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			        int index, long id) {
				// The first activity sits two rows down, one of the rows being headView, so index
				// 2 maps to actList[0]; taps above it or past the list's end are ignored.
				if (index - 2 < 0 || index - 2 >= actList.size())
					return;

				CmConsuApp.getInstance().getSetting().getUserInfo();
				String actUrl = actList.get(index - 2).getActUrl();

				if (actUrl != null && actUrl.contains("http://")) {
					String userId = CmConsuApp.getInstance().getSetting()
					        .getUserInfo().getUserId();
					if (userId == null || "".equals(userId)) {
						Toast.makeText(IntroMainActivity.this, "请先登录",
						        Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(IntroMainActivity.this,
								LoginActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(IntroMainActivity.this,
								WebViewActivity.class);
						intent.putExtra("BASE_URL", actUrl);
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(IntroMainActivity.this,
							IntroDetialActivity.class);
					intent.putExtra("Intro", actList.get(index - 2));
					startActivity(intent);
				}
			}
		});
	}

	private void loadADImage() {
		isLoading = true;
		new Thread() {
			public void run() {
				// The message is obtained before the try, so the finally block always sends
				// exactly one message, either success or error.
				Message msg = handler.obtainMessage();
				List<List<String[]>> valueDataTotal;

				try {
					String url = WebService.getAdvertisingUrl("2");
					valueDataTotal = Utility.parseXMLAttributeString(Utility
					        .getXMLString(url), "item");

					List<Images> data = new ArrayList<Images>();

					// Each item is a list of name/value pairs; fields are matched by name
					// regardless of case, and unknown names are skipped.
					for (int j = 0; j < valueDataTotal.size(); j++) {
						List<String[]> list = valueDataTotal.get(j);
						Images img = new Images();
						for (int i = 0; i < list.size(); i++) {
							String[] entry = list.get(i);

							if (entry[0].equalsIgnoreCase("proImg"))
								img.setImgURL(Constant.getImgFullPath(entry[1]));
							else if (entry[0].equalsIgnoreCase("infoId"))
								img.setDescribe(entry[1]);
							else if (entry[0].equalsIgnoreCase("proType"))
								img.setOtherInfo(entry[1]);

						}
						// Items whose image URL is empty are left out of the gallery.
						if (!img.getImgURL().equals("")) {
							data.add(img);
						}
					}

					// The gallery's list is replaced when MSG_LOAD_IMG_SUCCESS is handled on the
					// main thread.
					msg.obj = data;
					msg.what = MSG_LOAD_IMG_SUCCESS;
				} catch (Exception e) {
					msg.what = MSG_ERROR;
					msg.obj = "数据获取失败" + HsitException.dealException(e);
				} finally {
					handler.sendMessage(msg);
				}
			};
		}.start();
	}

	private void getDataFromService() {

		startUpdataImg = false;
		isLoading = true;
		new Thread() {
			public void run() {
				// Only the list load shows the spinner; the image load never sends MSG_LOANDING.
				handler.sendEmptyMessage(MSG_LOANDING);
				Message msg = handler.obtainMessage();
				List<List<String[]>> valueData;

				try {
					String url = WebService.getUnexpiredActivityListUrl();
					valueData = Utility.parseXMLAttributeString(Utility
					        .getXMLString(url), "item");

					List<Intro> data = new ArrayList<Intro>();

					for (int i = 0; i < valueData.size(); i++) {
						List<String[]> list = valueData.get(i);
						// Intro.getIntros builds one activity from the item's name/value pairs,
						// and every item is kept.
						Intro value = Intro.getIntros(list);
						data.add(value);
					}

					// The parsed list travels in msg.obj and is swapped into actList on the main
					// thread.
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

	/**
	 * Created as a field, so it is bound to the activity's thread; all changes to the lists and
	 * adapters happen here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_LOANDING:
					showLoadingAnime(true);
					break;
				case MSG_LOAD_DATA_SUCCESS:
					 // A successful list load stops the spinner and the pull-to-refresh animation,
					 // then replaces the contents in place.
					 showLoadingAnime(false);
					listView.onRefreshComplete();
					isLoading = false;
					actList.clear();
					actList.addAll((List<Intro>)msg.obj);
					startUpdataImg = true;
					listAdapter.notifyDataSetChanged();
					break;
				case MSG_LOAD_IMG_SUCCESS:
					// A successful image load clears isLoading but leaves the spinner and the
					// refresh state alone.
					isLoading = false;
					isIMGLoaded = true;
					imgList.clear();
					imgList.addAll((List<Images>)msg.obj);
					imgAdapter.notifyDataSetChanged();
					break;
				case MSG_ERROR:
					// Either loader's failure lands here and resets the same state; the toast
					// shows the prefixed message from dealException.
					isLoading = false;
					showLoadingAnime(false);
					listView.onRefreshComplete();
					Toast.makeText(IntroMainActivity.this, msg.obj.toString(),
					        Toast.LENGTH_SHORT).show();
					break;

				case MSG_SIGN_PRO:
					showLoadingAnime(false);
					// Code "1" opens QDMainDialog with true and "2" with false; "0" shows the
					// failure toast, and any other code only hides the spinner.
					String code = (String)msg.obj;
					if (code.equals("1")) {
						new QDMainDialog(IntroMainActivity.this, true).show();
					} else if (code.equals("2")) {
						new QDMainDialog(IntroMainActivity.this, false).show();
					} else if (code.equals("0")) {
						Toast.makeText(IntroMainActivity.this, "签到失败", Toast.LENGTH_SHORT).show();

					}

					break;
			}
		}

	};

	private void initGallery() {
		headView = View.inflate(IntroMainActivity.this,
		        R.layout.main_intro_head, null);
		GalleryWithIndicator gallery = (GalleryWithIndicator)headView
		        .findViewById(R.id.main_intro_gallery);

		gallery.setItemsNum(5);// 设置的个数
		gallery.setAdapter(imgAdapter);
		gallery.setIndicatorView(headView
		        .findViewById(R.id.main_intro_indicator));// 设置图片索引控件
		gallery.setIndicatorRes(R.drawable.page_indicator,
		        R.drawable.page_indicator_focused);// 设置图片索引的图片
		gallery.setAutoScroll(true);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			        int position, long id) {
			}
		});

		// 签到
		View btnConsumeRecord = headView
		        .findViewById(R.id.main_intro_head_btnConsumeRecord);
		// The sign-in button requires a non-empty user id before getCmappUserSignInPro starts.
		btnConsumeRecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userId = CmConsuApp.getInstance().getSetting()
				        .getUserInfo().getUserId();
				if (userId == null || "".equals(userId)) {
					Toast.makeText(IntroMainActivity.this, "请先登录",
					        Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(IntroMainActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}else{
					getCmappUserSignInPro();
				}
										
			}
		});

		// 促销活动
		View btnIntegral = headView
		        .findViewById(R.id.main_intro_head_btnPrizeScan);
		// Bound by view id: main_intro_head_btnPrizeScan opens SalesPromotionActivity.
		btnIntegral.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userId = CmConsuApp.getInstance().getSetting()
				        .getUserInfo().getUserId();
				if (userId == null || "".equals(userId)) {
					Toast.makeText(IntroMainActivity.this, "请先登录",
					        Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(IntroMainActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(IntroMainActivity.this,
							SalesPromotionActivity.class);
					startActivity(intent);
				}

			}
		});

		// 积分
		View btnPrizeScan = headView
		        .findViewById(R.id.main_intro_head_btnintegral);
		// Bound by view id: main_intro_head_btnintegral opens IntegralActivity.
		btnPrizeScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String userId = CmConsuApp.getInstance().getSetting()
				        .getUserInfo().getUserId();
				if (userId == null || "".equals(userId)) {
					Toast.makeText(IntroMainActivity.this, "请先登录",
					        Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(IntroMainActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(IntroMainActivity.this,
							IntegralActivity.class);
					startActivity(intent);
				}

			}
		});

		// 我的积分
		View btnMyScore = headView.findViewById(R.id.main_intro_head_btnMyScore);
		btnMyScore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userId = CmConsuApp.getInstance().getSetting()
				        .getUserInfo().getUserId();
				if (userId == null || "".equals(userId)) {
					Toast.makeText(IntroMainActivity.this, "请先登录",
					        Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(IntroMainActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(IntroMainActivity.this,
							MyScoreActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	// 执行签到
	private void getCmappUserSignInPro(){
		// The spinner shown here is hidden when the MSG_SIGN_PRO reply is handled.
		showLoadingAnime(true);
		new Thread() {
			public void run() {		
				try {
					String userId = CmConsuApp.getInstance().getSetting().getUserInfo().getUserId();
		            // getAppVersionInfo is called with selectors 2 and 1 to get the two version
		            // values sent with the request.
		            String versionNo = getAppVersionInfo(IntroMainActivity.this, 2);
		            String versionCode = getAppVersionInfo(IntroMainActivity.this, 1);	       
					String url = WebService.getCmappUserSignInPro(userId,"0",versionNo,versionCode);
	                // Reads the code from the first SystemMsg element; a missing element throws,
	                // and the catch turns that into code "0".
	                String code = Utility.getSystemMsgCode(Utility.parseXMLString(Utility.getXMLString(url), "SystemMsg").get(0));				
					handler.sendMessage(handler.obtainMessage(MSG_SIGN_PRO, code));
				} catch (Exception e) {					
					// A failure is logged and reported as code "0", the failure toast.
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(MSG_SIGN_PRO, "0"));
				}
			}
		}.start();
	}
}
