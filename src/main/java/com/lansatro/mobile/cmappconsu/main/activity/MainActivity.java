/*
 * Hosts the five tab screens in an activity group and lays app-wide UI over them: a side menu, a
 * start-up ad gallery that is also used for the guide pages, version checks and a periodic
 * unread-message poll. Other screens drive it with broadcasts whose actions all begin with
 * action_cmappconsu_, and receiver handles them. Every server call runs on its own plain thread
 * and reports back to the main-thread handler by message code, so views are touched only on the
 * main thread. The public static fields are shared flags and are reset in each onCreate.
 */
package com.lansatro.mobile.cmappconsu.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.Constant;
import com.lansatro.mobile.cmappconsu.common.Setting;
import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.common.entity.UserInfo;
import com.lansatro.mobile.cmappconsu.intro.activity.IntegralRuleActivity;
import com.lansatro.mobile.cmappconsu.intro.activity.IntroMainActivity;
import com.lansatro.mobile.cmappconsu.intro.activity.PrizeScanningActivity;
import com.lansatro.mobile.cmappconsu.intro.entity.Images;
import com.lansatro.mobile.cmappconsu.main.adapter.ImageADAdapter;
import com.lansatro.mobile.cmappconsu.main.entity.MenuItem;
import com.lansatro.mobile.cmappconsu.main.entity.Module;
import com.lansatro.mobile.cmappconsu.mine.activity.MineMainActivity;
import com.lansatro.mobile.cmappconsu.school.activity.SchoolMainActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.SeekMainActivity;
import com.lansatro.mobile.cmappconsu.sorders.activity.SOrdersMainActivity;
import com.lansatro.mobile.controls.activity.AbsActivityGroup;
import com.lansatro.mobile.controls.activity.AbsSubActivity;
import com.lansatro.mobile.controls.dialog.AlertDialog;
import com.lansatro.mobile.controls.view.GalleryWithIndicator;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.file.FileUtil;
import com.lansatro.mobile.utils.net.AsyncImageLoader;
import com.lansatro.mobile.utils.net.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：底部五个标签，所有页面都在容器中打开；侧滑菜单、启动广告、引导页、版本更新和新消息提醒
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends AbsActivityGroup {

	public static int deviceWidth;									//屏幕宽度（像素）
	public static boolean hasNewMsg = false;						//有未读消息
	public static boolean isGoToAD = false;						//正在显示启动广告

	/**
	 * Message codes for handler: MSG_ERROR carries text to toast, MSG_MENU carries nothing, and
	 * the others carry what the matching loader produced.
	 */
	private final int MSG_MENU = 1;
	private final int MSG_AD = 2;
	private final int MSG_VERSION = 3;
	private final int MSG_DOWNLOADED = 4;
	private final int MSG_NEW_MSG = 5;
	private final int MSG_ERROR = 9;
	private final long CHECK_MSG_PERIOD = 60 * 1000;				//拉取未读消息的间隔

	private final int[] GUIDES = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };

	/**
	 * The loader thread builds a new list and assigns it whole before posting MSG_MENU, so
	 * MenuAdapter never sees a half-built list.
	 */
	private List<MenuItem> menuList = new ArrayList<MenuItem>();
	/**
	 * Filled only on the main thread, in MSG_AD; both the ad gallery adapter and the menu ad read
	 * from it.
	 */
	private List<Images> adList = new ArrayList<Images>();
	private View layoutAD;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("action_cmappconsu_show_tab".equals(action)) {
				showNavLayout();
			} else if ("action_cmappconsu_hide_tab".equals(action)) {
				hideNavLayout();
			} else if ("action_cmappconsu_show_menu".equals(action)) {
				showMenu();
			} else if ("action_cmappconsu_hide_menu".equals(action)) {
				hideMenu();
			} else if ("action_cmappconsu_hide_ad".equals(action)) {
				layoutAD.setVisibility(View.GONE);
			} else if ("action_cmappconsu_show_guide".equals(action)) {
				showGuide();
			} else if ("action_cmappconsu_check_new_version".equals(action)) {
				checkNewVersion();
			} else if ("action_cmappconsu_check_new_msg_version".equals(action)) {
				// Removing first keeps a single poll chain; posting again without removing would
				// start a second chain that also reposts itself every period.
				handler.removeCallbacks(checkNewMsg);
				handler.post(checkNewMsg);
			} else if ("action_cmappconsu_check_go_to_intro".equals(action)) {
				// This branch is also run directly after logout: the poll stops, the unread flag
				// clears, and the current screen is told to redraw its indicator.
				handler.removeCallbacks(checkNewMsg);
				hasNewMsg = false;
				if (getCheckedRadioButtonId() == R.id.tab_intro) {
					launchActivity(new Intent(MainActivity.this, IntroMainActivity.class));	//已在推荐标签：回到它的首页
				} else {
					checkTab(R.id.tab_intro);
				}
				setData();		//离开时记下的页面作废，各标签从首页开始
				if (getCurrentActivity() instanceof BaseActivity) {
					((BaseActivity) getCurrentActivity()).setNewMsg();
				}
			}
		}
	};

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_MENU:
				((ListView) findViewById(R.id.main_menu_listView)).setAdapter(new MenuAdapter());
				break;
			case MSG_AD:
				// Copied into the same list object that the gallery adapter below receives.
				adList.clear();
				adList.addAll((List<Images>) msg.obj);
				loadMenuAD();
				if (adList.size() > 0) {
					final GalleryWithIndicator gallery = showGallery(adList.size());
					//ImageADAdapter取画廊的宽高作页面大小：画廊排版之后再设
					gallery.post(new Runnable() {
						public void run() {
							gallery.setAdapter(new ImageADAdapter(MainActivity.this, adList));
						}
					});
					// Set only when there is at least one ad to show; the close button clears it
					// again.
					isGoToAD = true;
				}
				break;
			case MSG_VERSION:
				offerNewVersion((String[]) msg.obj);
				break;
			case MSG_DOWNLOADED:
				// A null path means the download failed.
				Toast.makeText(MainActivity.this, msg.obj == null ? getString(R.string.download_faield)
						: "新版本已下载到" + msg.obj, Toast.LENGTH_LONG).show();
				break;
			case MSG_NEW_MSG:
				// obj is the Boolean that the poll posted, true when nums > 0.
				hasNewMsg = (Boolean) msg.obj;
				if (getCurrentActivity() instanceof BaseActivity) {
					((BaseActivity) getCurrentActivity()).setNewMsg();
				}
				break;
			case MSG_ERROR:
				Toast.makeText(MainActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	//定时拉取未读消息
	private Runnable checkNewMsg = new Runnable() {
		// Runs on the main thread and reposts itself every CHECK_MSG_PERIOD, starting one worker
		// per run. With no logged-in user it returns before reposting, so the chain ends until
		// onCreate or the check_new_msg_version broadcast posts it again.
		@Override
		public void run() {
			final String userId = CmConsuApp.getInstance().getSetting().getUserInfo().getUserId();
			if (userId == null || "".equals(userId)) {
				return;
			}
			new Thread() {
				public void run() {
					try {
						String xml = Utility.getXMLString(WebService.getUnreadMessagesURL(userId));
						// The last nums attribute across all items wins, so nums 3 posts true and
						// nums 0 posts false. A non-numeric value throws and is only printed,
						// which leaves hasNewMsg unchanged.
						int nums = 0;
						for (List<String[]> item : Utility.parseXMLAttributeString(xml)) {
							for (String[] values : item) {
								if (values[0].equalsIgnoreCase("nums")) {
									nums = Integer.parseInt(values[1]);
								}
							}
						}
						handler.obtainMessage(MSG_NEW_MSG, nums > 0).sendToTarget();
					} catch (Exception ex) {
						System.out.println(HsitException.dealException(ex));
					}
				}
			}.start();
			// Scheduled as soon as the worker starts, so the period does not depend on how long
			// the request takes.
			handler.postDelayed(this, CHECK_MSG_PERIOD);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 第一个标签的页面在super.onCreate中打开，它要用到屏幕宽度和这些广播
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		deviceWidth = dm.widthPixels;
		// Static fields outlive an activity instance within the process, so they are reset for
		// each new one.
		hasNewMsg = false;
		isGoToAD = false;

		IntentFilter filter = new IntentFilter();
		// Each short name gets the prefix added to form the full action string that receiver
		// compares.
		for (String action : new String[] { "show_tab", "hide_tab", "show_menu", "hide_menu", "hide_ad", "show_guide",
				"check_new_version", "check_new_msg_version", "check_go_to_intro" }) {
			filter.addAction("action_cmappconsu_" + action);
		}
		// Android 13 added the export flag for receivers; RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts sent from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		super.onCreate(savedInstanceState);

		layoutAD = findViewById(R.id.main_layoutAD);
		findViewById(R.id.main_ad_btnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isGoToAD = false;
				layoutAD.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.main_mask).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMenu();
			}
		});
		findViewById(R.id.main_menu_btnLoginOut).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMenu();
				if (isLogin()) {
					// Logout stores an empty UserInfo and then calls the receiver's
					// check_go_to_intro branch directly instead of sending a broadcast.
					CmConsuApp.getInstance().getSetting().writeUser(new UserInfo());
					receiver.onReceive(MainActivity.this, new Intent("action_cmappconsu_check_go_to_intro"));
				} else {
					// When nobody is logged in, the same button opens the login screen in the
					// current tab.
					openInTab(LoginActivity.class);
				}
			}
		});
		((ListView) findViewById(R.id.main_menu_listView)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hideMenu();
				// The row position indexes menuList, the same list that MenuAdapter shows.
				openInTab(menuList.get(position).getActivityClass());
			}
		});

		// The three loads are independent, and their messages can arrive in any order.
		loadMenu();
		loadAD();
		handler.post(checkNewMsg);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(checkNewMsg);
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private boolean isLogin() {
		String userId = CmConsuApp.getInstance().getSetting().getUserInfo().getUserId();
		return userId != null && !"".equals(userId);
	}

	//在当前标签中打开页面
	private void openInTab(Class<?> cls) {
		((AbsSubActivity) getCurrentActivity()).startActivity(new Intent(this, cls));
	}

	/**
	 * The button label follows the login state each time the menu opens.
	 */
	private void showMenu() {
		((Button) findViewById(R.id.main_menu_btnLoginOut)).setText(isLogin() ? "退出登录" : "登录");
		findViewById(R.id.main_menu).setVisibility(View.VISIBLE);
		findViewById(R.id.main_mask).setVisibility(View.VISIBLE);
	}

	private void hideMenu() {
		findViewById(R.id.main_menu).setVisibility(View.GONE);
		findViewById(R.id.main_mask).setVisibility(View.GONE);
		// Tells the current tab screen, when it is a BaseActivity, that the menu is closed.
		if (getCurrentActivity() instanceof BaseActivity) {
			((BaseActivity) getCurrentActivity()).isMenuHide = true;
		}
	}

	//侧滑栏按钮：服务端的模块中有对应页面的
	private void loadMenu() {
		new Thread() {
			public void run() {
				try {
					List<MenuItem> items = new ArrayList<MenuItem>();
					for (List<String[]> attrs : Utility.parseXMLAttributeString(Utility.getXMLString(WebService.getModuleListUrl()))) {
						Module module = Module.getModule(attrs);
						// Modules with no matching screen are skipped, so the menu lists only
						// screens it can open.
						Class<?> cls = getMenuClass(module.getDictCode());
						if (cls != null) {
							MenuItem item = new MenuItem();
							item.setItemName(module.getDictName());
							item.setActivityClass(cls);
							items.add(item);
						}
					}
					// Assigned only after the whole answer has parsed; on failure the old list
					// stays and the error is toasted.
					menuList = items;
					handler.sendEmptyMessage(MSG_MENU);
				} catch (Exception ex) {
					handler.obtainMessage(MSG_ERROR, "菜单加载失败" + HsitException.dealException(ex)).sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * Unknown or null codes give null.
	 */
	private Class<?> getMenuClass(String dictCode) {
		if ("YJSM".equals(dictCode)) {
			return PrizeScanningActivity.class;
		} else if ("JFGZ".equals(dictCode)) {
			return IntegralRuleActivity.class;
		} else if ("DHGZ".equals(dictCode)) {
			return ScoreExchangeDeelActivity.class;
		} else if ("GYWM".equals(dictCode)) {
			return AboutUsActivity.class;
		}
		return null;
	}

	private class MenuAdapter extends BaseAdapter {
		public int getCount() {
			return menuList.size();
		}

		public Object getItem(int position) {
			return menuList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(MainActivity.this, R.layout.main_menu_parent_list_item, null);
			((TextView) view.findViewById(R.id.main_menu_parent_item_txtName)).setText(menuList.get(position).getItemName());
			return view;
		}
	}

	//启动广告，第一张图片也用作菜单广告
	private void loadAD() {
		new Thread() {
			public void run() {
				try {
					List<Images> images = new ArrayList<Images>();
					for (List<String[]> attrs : Utility.parseXMLAttributeString(Utility.getXMLString(WebService.getAdvertDataUrl()))) {
						for (String[] values : attrs) {
							// A proImg value is kept only when its full path is not empty.
							if (values[0].equalsIgnoreCase("proImg") && !"".equals(Constant.getImgFullPath(values[1]))) {
								Images image = new Images();
								image.setImgURL(Constant.getImgFullPath(values[1]));
								images.add(image);
							}
						}
					}
					// Posted even when the list is empty; MSG_AD then leaves the ad layer hidden.
					handler.obtainMessage(MSG_AD, images).sendToTarget();
				} catch (Exception ex) {
					System.out.println(HsitException.dealException(ex));
				}
			}
		}.start();
	}

	private void loadMenuAD() {
		if (adList.size() > 0) {
			final ImageView imgAD = (ImageView) findViewById(R.id.main_menu_imgAD);
			// The image is set both from the returned drawable, when that is not null, and from
			// the callback, so it appears whether loadDrawable answers at once or later.
			Drawable drawable = AsyncImageLoader.getInstance().loadDrawable("menuAD", adList.get(0).getImgURL(),
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(String tagId, Drawable imageDrawable, String imageUrl) {
							imgAD.setImageDrawable(imageDrawable);
						}
					});
			if (drawable != null) {
				imgAD.setImageDrawable(drawable);
			}
		}
	}

	/**
	 * Shared by the ads and the guide: sets the page count and indicator, shows the layer and its
	 * close button, and returns the gallery so the caller can give it an adapter.
	 */
	private GalleryWithIndicator showGallery(int num) {
		GalleryWithIndicator gallery = (GalleryWithIndicator) findViewById(R.id.main_ad_gallery);
		gallery.setItemsNum(num);
		gallery.setIndicatorView(findViewById(R.id.main_ad_indicator));
		gallery.setIndicatorRes(R.drawable.page_indicator, R.drawable.page_indicator_focused);
		findViewById(R.id.main_ad_btnClose).setVisibility(View.VISIBLE);
		layoutAD.setVisibility(View.VISIBLE);
		return gallery;
	}

	//帮助：引导页，翻到最后一页才能关闭
	private void showGuide() {
		GalleryWithIndicator gallery = showGallery(GUIDES.length);
		// Looping is off, so the last page is a real end that the user reaches.
		gallery.setLoop(false);
		gallery.setOnLastPicShowedListener(new GalleryWithIndicator.OnLastPicShowedListener() {
			public void onLastPicShowed() {
				findViewById(R.id.main_ad_btnClose).setVisibility(View.VISIBLE);
			}

			public void onOtherPicShowed() {
				findViewById(R.id.main_ad_btnClose).setVisibility(View.GONE);
			}
		});
		gallery.setAdapter(new BaseAdapter() {
			public int getCount() {
				return GUIDES.length;
			}

			public Object getItem(int position) {
				return GUIDES[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView view = new ImageView(MainActivity.this);
				// Each page is sized to the gallery's current width and height and stretched to
				// fill it.
				view.setLayoutParams(new Gallery.LayoutParams(parent.getWidth(), parent.getHeight()));
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				view.setImageResource(GUIDES[position]);
				return view;
			}
		});
		// Hidden again after showGallery showed it, because the first guide page is not the last;
		// onLastPicShowed brings the button back.
		findViewById(R.id.main_ad_btnClose).setVisibility(View.GONE);
	}

	//版本更新：服务端的版本号大于本应用的则提示下载
	private void checkNewVersion() {
		new Thread() {
			public void run() {
				try {
					// Index 0 holds the version code, index 1 the name and index 2 the download
					// path. The code defaults to "0", so an answer without a version code is never
					// newer.
					String[] edition = { "0", "", "" };
					for (List<String[]> attrs : Utility.parseXMLAttributeString(Utility.getXMLString(WebService.getApplicationEdition()))) {
						for (String[] values : attrs) {
							if (values[0].equalsIgnoreCase("versionCode")) {
								edition[0] = values[1];
							} else if (values[0].equalsIgnoreCase("versionName")) {
								edition[1] = values[1];
							} else if (values[0].equalsIgnoreCase("apkUrl")) {
								edition[2] = values[1];
							}
						}
					}
					handler.obtainMessage(MSG_VERSION, edition).sendToTarget();
				} catch (Exception ex) {
					handler.obtainMessage(MSG_ERROR, "版本检查失败" + HsitException.dealException(ex)).sendToTarget();
				}
			}
		}.start();
	}

	private void offerNewVersion(final String[] edition) {
		// Both codes are compared as integers: server 12 against local 11 opens the dialog, while
		// 11 against 11 only shows a toast.
		if (Integer.parseInt(edition[0]) <= Integer.parseInt(BaseActivity.getAppVersionInfo(this, 1))) {
			Toast.makeText(this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
			return;
		}
		final AlertDialog alert = new AlertDialog(getCurrentActivity());
		alert.setMessage("发现新版本" + edition[1] + "，是否下载？");
		alert.setButton1("下载", new AlertDialog.OnClickListener() {
			@Override
			public void onClick(View view) {
				Toast.makeText(MainActivity.this, R.string.app_downloading, Toast.LENGTH_SHORT).show();
				new Thread() {
					public void run() {
						// The file is named after the version name, so versionName 2.1 is saved as
						// cmappconsu_v2.1.apk under Setting.DIR_UPDATE. The full path, or null on
						// failure, goes back in MSG_DOWNLOADED.
						String fileName = "cmappconsu_v" + edition[1] + ".apk";
						boolean done = FileUtil.downloadFile(Constant.getImgFullPath(edition[2]), Setting.DIR_UPDATE, fileName);
						handler.obtainMessage(MSG_DOWNLOADED, done ? Setting.DIR_UPDATE + "/" + fileName : null).sendToTarget();
					}
				}.start();
			}
		});
		alert.show();
	}

	@Override
	protected int[] getRadioButtonIds() {
		// Same order as getClasses: the i-th button shows the i-th screen class.
		return new int[] { R.id.tab_intro, R.id.tab_seek, R.id.tab_sorders, R.id.tab_school, R.id.tab_mine };
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<? extends Activity>[] getClasses() {
		return new Class[] { IntroMainActivity.class, SeekMainActivity.class, SOrdersMainActivity.class,
				SchoolMainActivity.class, MineMainActivity.class };
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.main;
	}

	@Override
	protected int getContainerId() {
		return R.id.mgr_main_layout_container;
	}

	@Override
	protected int getRadioGroupId() {
		return R.id.rdGroup;
	}

	@Override
	protected int getNavLayoutId() {
		return R.id.tab_layout;
	}
}
