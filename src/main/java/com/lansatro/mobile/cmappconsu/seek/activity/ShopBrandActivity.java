/*
 * Shows a shop's rating page: a header with the overall score, the number of ratings and four rows
 * of five stars (overall, image, service, goods), above a pull-to-refresh list of individual
 * ratings. initUI builds the header and the list, wires the add-rating button and the refresh
 * gesture, and creates the handler before the first initData call, because the loader thread posts
 * to it. initData fetches the summary and the rating list on a background thread and posts one
 * message back. The handler runs on the main thread, stops the spinner, and then either redraws
 * the header and list or shows a toast. Returning from the rating screen with result code 10000
 * reloads both.
 */
package com.lansatro.mobile.cmappconsu.seek.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.seek.adapter.ShopBrandAdapter;
import com.lansatro.mobile.cmappconsu.seek.entity.ShopBrandEntity;
import com.lansatro.mobile.controls.view.PullToRefreshListView;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家品牌评论列表
 * 
 * */
public class ShopBrandActivity extends BaseActivity {

	/**
	 * Each group of five is one star row, and setvalues lights the first N stars of a row for a
	 * score of N.
	 */
	private ImageView levelImg1, levelImg2, levelImg3, levelImg4, levelImg5;// 总体
	private ImageView imagelevelImg1, imagelevelImg2, imagelevelImg3,
			imagelevelImg4, imagelevelImg5;// 形象
	private ImageView fwlevelImg1, fwlevelImg2, fwlevelImg3, fwlevelImg4,
			fwlevelImg5;// 服务
	private ImageView splevelImg1, splevelImg2, splevelImg3, splevelImg4,
			splevelImg5;// 商品
	private TextView txtScord,// 总评分
			txtCount;// 评论次数
	private PullToRefreshListView listView;
	private ShopBrandAdapter adapter;
	/**
	 * This is the same list object handed to ShopBrandAdapter, so the handler refills it in place
	 * instead of assigning a new list.
	 */
	private List<ShopBrandEntity> dataList;// 详细评论列表
	/**
	 * The loader thread writes this and setvalues reads it on the main thread. It is assigned
	 * before the list request runs, so it can change even when that later request fails.
	 */
	private ShopBrandEntity topData;// 所有评论信息
	/**
	 * Read from the launching intent's "licence" extra. It is used in both web requests and
	 * forwarded to the rating screen.
	 */
	private String licence;// 商铺ID
	private Handler handler;
	/**
	 * Values of Message.what shared between the loader thread and the handler.
	 */
	private static final int MSG_ERR = 0;
	private static final int MSG_DATA = 1;

	@Override
	protected int getContentViewID() {
		return R.layout.shop_brand;
	}

	@Override
	protected boolean getBtnBackStatus() {
		return true;
	}

	@Override
	protected void initUI() {
		isLevelThree(true);
		// 设置头部
		View view = View.inflate(this, R.layout.shop_brand_top, null);
		// 商铺ID
		licence = getIntent().getStringExtra("licence");

		// The header widgets are looked up in the inflated view itself, because that view is not
		// yet part of the activity's layout.
		txtScord = (TextView) view.findViewById(R.id.shop_brand_scord);
		txtCount = (TextView) view.findViewById(R.id.shop_brand_contentcount);
		// 总体
		levelImg1 = (ImageView) view.findViewById(R.id.level_img1);
		levelImg2 = (ImageView) view.findViewById(R.id.level_img2);
		levelImg3 = (ImageView) view.findViewById(R.id.level_img3);
		levelImg4 = (ImageView) view.findViewById(R.id.level_img4);
		levelImg5 = (ImageView) view.findViewById(R.id.level_img5);
		// 形象
		imagelevelImg1 = (ImageView) view.findViewById(R.id.xx_level_img1);
		imagelevelImg2 = (ImageView) view.findViewById(R.id.xx_level_img2);
		imagelevelImg3 = (ImageView) view.findViewById(R.id.xx_level_img3);
		imagelevelImg4 = (ImageView) view.findViewById(R.id.xx_level_img4);
		imagelevelImg5 = (ImageView) view.findViewById(R.id.xx_level_img5);
		// 服务
		fwlevelImg1 = (ImageView) view.findViewById(R.id.fw_level_img1);
		fwlevelImg2 = (ImageView) view.findViewById(R.id.fw_level_img2);
		fwlevelImg3 = (ImageView) view.findViewById(R.id.fw_level_img3);
		fwlevelImg4 = (ImageView) view.findViewById(R.id.fw_level_img4);
		fwlevelImg5 = (ImageView) view.findViewById(R.id.fw_level_img5);
		// 商品
		splevelImg1 = (ImageView) view.findViewById(R.id.sp_level_img1);
		splevelImg2 = (ImageView) view.findViewById(R.id.sp_level_img2);
		splevelImg3 = (ImageView) view.findViewById(R.id.sp_level_img3);
		splevelImg4 = (ImageView) view.findViewById(R.id.sp_level_img4);
		splevelImg5 = (ImageView) view.findViewById(R.id.sp_level_img5);
		// Only the list comes from the activity layout; the inflated header is added above its
		// rows.
		listView = (PullToRefreshListView) findViewById(R.id.shop_brand_listview);
		listView.addHeaderView(view);

		// The adapter starts with an empty list; rows appear only once the handler fills it.
		dataList = new ArrayList<ShopBrandEntity>();
		adapter = new ShopBrandAdapter(this, dataList);
		listView.setAdapter(adapter);

		// 添加评论
		showNavigationImgBtnImgId(R.drawable.icon_commnet,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(ShopBrandActivity.this,
								ShopBrandInfoActivity.class);
						it.putExtra("licence", licence);
						// Request code 10000 is passed here, but onActivityResult ignores it and
						// checks the result code instead.
						startActivityForResult(it, 10000);
					}
				});

		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshListView lsView) {
				// A pull re-runs the whole load, including the summary. Both handler branches call
				// onRefreshComplete to end the gesture.
				initData();
			}
		});

		// Order matters here: initData's thread calls handler.obtainMessage, so the handler must
		// already exist.
		initHandler();
		initData();
	}

	@SuppressWarnings("unchecked")
	private void initHandler() {

		// The handler is created on the main thread inside initUI, so messages from the loader
		// thread are handled where views may be touched.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_DATA:
					// MSG_DATA is only sent after topData and the list are both loaded, so
					// setvalues can read topData here.
					showLoadingAnime(false);
					listView.onRefreshComplete();
					// 初始化评价
					setvalues();
					// The old rows are dropped before the new ones are added, so a refresh
					// replaces the rows instead of appending to them.
					dataList.clear();
					dataList.addAll((List<ShopBrandEntity>) msg.obj);
					adapter.notifyDataSetChanged();
					break;
				case MSG_ERR:
					showLoadingAnime(false);
					listView.onRefreshComplete();
					// msg.obj is always set on the error path before this runs.
					Toast.makeText(ShopBrandActivity.this, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}

			}
		};

	}

	private void initData() {
		// Both handler branches hide the spinner shown here.
		showLoadingAnime(true);

		// Network work runs off the main thread. Each call starts a new thread, so a refresh
		// during a running load starts a second one.
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					// 初始化评价
					String topUrl = WebService.getShopBrandTop(licence);
					String topXml = Utility.getXMLString(topUrl);
					List<List<String[]>> topList = Utility
							.parseXMLAttributeString(topXml);
					// Only the first parsed record holds the summary. An empty reply makes get(0)
					// throw, and that ends in the catch below.
					topData = ShopBrandEntity.getShopBrandEntityTop(topList
							.get(0));

					// 获取评论列表
					String url = WebService.getShopBrand(licence);
					String xml = Utility.getXMLString(url);

					List<ShopBrandEntity> ratings = new ArrayList<ShopBrandEntity>();
					ShopBrandEntity brand;
					List<List<String[]>> list = Utility
							.parseXMLAttributeString(xml);
					// Each parsed record becomes one row, kept in reply order. An empty reply
					// gives an empty list, which clears the visible rows.
					for (int i = 0; i < list.size(); i++) {
						brand = ShopBrandEntity.getShopBrandEntity(list.get(i));
						ratings.add(brand);
					}

					msg.obj = ratings;
					msg.what = MSG_DATA;

				} catch (Exception e) {
					msg.what = MSG_ERR;
					// The toast text is the fixed prefix followed by whatever
					// HsitException.dealException returns for the cause.
					msg.obj = "数据获取失败" + HsitException.dealException(e);

				} finally {
					// Sending from finally gives one message per load on both the success and the
					// exception path, so the spinner and the refresh indicator get reset.
					handler.sendMessage(msg);
				}
			}
		}.start();

	}

	// 初始化评价
	private void setvalues() {
		// The score text is shown as received, e.g. "4.5" becomes "4.5分". The star rows use only
		// its first character.
		txtScord.setText(topData.getTotalScore() + "分");
		txtCount.setText("一共" + topData.getNums() + "条评分");
		// Taking the first character truncates the score: "4.5" gives "4" and lights four stars. A
		// "0", or any digit above 5, matches no branch and leaves the row dark. The image, service
		// and goods scores follow the same rule.
		String topString = topData.getTotalScore().substring(0, 1);
		String imageString = topData.getImageScore().substring(0, 1);
		String fwString = topData.getServiceScore().substring(0, 1);
		String spString = topData.getShopScore().substring(0, 1);

		// 先全部置暗，再点亮
		for (ImageView star : new ImageView[] { levelImg1, levelImg2, levelImg3, levelImg4, levelImg5,
				imagelevelImg1, imagelevelImg2, imagelevelImg3, imagelevelImg4, imagelevelImg5,
				fwlevelImg1, fwlevelImg2, fwlevelImg3, fwlevelImg4, fwlevelImg5,
				splevelImg1, splevelImg2, splevelImg3, splevelImg4, splevelImg5 }) {
			// The reset matters on refresh: without it, a lower new score would leave stars lit
			// from the previous load.
			star.setBackgroundResource(R.drawable.star_dark);
		}
		// Each branch lights stars 1 to N for digit N, and the three chains below repeat this for
		// the other rows.
		if (Integer.parseInt(topString) == 1) {// 总体
			levelImg1.setBackgroundResource(R.drawable.star_light);
		} else if (Integer.parseInt(topString) == 2) {
			levelImg1.setBackgroundResource(R.drawable.star_light);
			levelImg2.setBackgroundResource(R.drawable.star_light);
		} else if (Integer.parseInt(topString) == 3) {
			levelImg1.setBackgroundResource(R.drawable.star_light);
			levelImg2.setBackgroundResource(R.drawable.star_light);
			levelImg3.setBackgroundResource(R.drawable.star_light);
		} else if (Integer.parseInt(topString) == 4) {
			levelImg1.setBackgroundResource(R.drawable.star_light);
			levelImg2.setBackgroundResource(R.drawable.star_light);
			levelImg3.setBackgroundResource(R.drawable.star_light);
			levelImg4.setBackgroundResource(R.drawable.star_light);
		} else if (Integer.parseInt(topString) == 5) {
			levelImg1.setBackgroundResource(R.drawable.star_light);
			levelImg2.setBackgroundResource(R.drawable.star_light);
			levelImg3.setBackgroundResource(R.drawable.star_light);
			levelImg4.setBackgroundResource(R.drawable.star_light);
			levelImg5.setBackgroundResource(R.drawable.star_light);
		}

		if (Integer.parseInt(imageString) == 1) {// 形象
			imagelevelImg1.setBackgroundResource(R.drawable.star_light);
		} else if (Integer.parseInt(imageString) == 2) {
			imagelevelImg1.setBackgroundResource(R.drawable.star_light);
			imagelevelImg2.setBackgroundResource(R.drawable.star_light);
		} else if (Integer.parseInt(imageString) == 3) {
			imagelevelImg1.setBackgroundResource(R.drawable.star_light);
			imagelevelImg2.setBackgroundResource(R.drawable.star_light);
			imagelevelImg3.setBackgroundResource(R.drawable.star_light);
		} else if (Integer.parseInt(imageString) == 4) {
			imagelevelImg1.setBackgroundResource(R.drawable.star_light);
			imagelevelImg2.setBackgroundResource(R.drawable.star_light);
			imagelevelImg3.setBackgroundResource(R.drawable.star_light);
			imagelevelImg4.setBackgroundResource(R.drawable.star_light);
		} else if (Integer.parseInt(imageString) == 5) {
			imagelevelImg1.setBackgroundResource(R.drawable.star_light);
			imagelevelImg2.setBackgroundResource(R.drawable.star_light);
			imagelevelImg3.setBackgroundResource(R.drawable.star_light);
			imagelevelImg4.setBackgroundResource(R.drawable.star_light);
			imagelevelImg5.setBackgroundResource(R.drawable.star_light);
		}

		if (Integer.parseInt(fwString) == 1) {// 服务
			fwlevelImg1.setBackgroundResource(R.drawable.star_light);
		} else if (Integer.parseInt(fwString) == 2) {
			fwlevelImg1.setBackgroundResource(R.drawable.star_light);
			fwlevelImg2.setBackgroundResource(R.drawable.star_light);
		} else if (Integer.parseInt(fwString) == 3) {
			fwlevelImg1.setBackgroundResource(R.drawable.star_light);
			fwlevelImg2.setBackgroundResource(R.drawable.star_light);
			fwlevelImg3.setBackgroundResource(R.drawable.star_light);
		} else if (Integer.parseInt(fwString) == 4) {
			fwlevelImg1.setBackgroundResource(R.drawable.star_light);
			fwlevelImg2.setBackgroundResource(R.drawable.star_light);
			fwlevelImg3.setBackgroundResource(R.drawable.star_light);
			fwlevelImg4.setBackgroundResource(R.drawable.star_light);
		} else if (Integer.parseInt(fwString) == 5) {
			fwlevelImg1.setBackgroundResource(R.drawable.star_light);
			fwlevelImg2.setBackgroundResource(R.drawable.star_light);
			fwlevelImg3.setBackgroundResource(R.drawable.star_light);
			fwlevelImg4.setBackgroundResource(R.drawable.star_light);
			fwlevelImg5.setBackgroundResource(R.drawable.star_light);
		}

		if (Integer.parseInt(spString) == 1) {// 商品
			splevelImg1.setBackgroundResource(R.drawable.star_light);
		} else if (Integer.parseInt(spString) == 2) {
			splevelImg1.setBackgroundResource(R.drawable.star_light);
			splevelImg2.setBackgroundResource(R.drawable.star_light);
		} else if (Integer.parseInt(spString) == 3) {
			splevelImg1.setBackgroundResource(R.drawable.star_light);
			splevelImg2.setBackgroundResource(R.drawable.star_light);
			splevelImg3.setBackgroundResource(R.drawable.star_light);
		} else if (Integer.parseInt(spString) == 4) {
			splevelImg1.setBackgroundResource(R.drawable.star_light);
			splevelImg2.setBackgroundResource(R.drawable.star_light);
			splevelImg3.setBackgroundResource(R.drawable.star_light);
			splevelImg4.setBackgroundResource(R.drawable.star_light);
		} else if (Integer.parseInt(spString) == 5) {
			splevelImg1.setBackgroundResource(R.drawable.star_light);
			splevelImg2.setBackgroundResource(R.drawable.star_light);
			splevelImg3.setBackgroundResource(R.drawable.star_light);
			splevelImg4.setBackgroundResource(R.drawable.star_light);
			splevelImg5.setBackgroundResource(R.drawable.star_light);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This checks the result code, not the request code. ShopBrandInfoActivity passes 10000 to
		// gobackWithResult after a successful submission; other result codes leave the page as it
		// is.
		if (resultCode == 10000) {
			// 更新数据
			initData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title comes from the launching intent's "name" extra and is set again on every
		// resume.
		setNavigationTitle(getIntent().getStringExtra("name"));
	}
}
