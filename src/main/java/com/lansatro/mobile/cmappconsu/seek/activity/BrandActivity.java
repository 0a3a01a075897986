/*
 * Shows a brand's rating summary above a pull-to-refresh list of rating entries. initUI inflates a
 * header holding the score, the rating count and four rows of five star images, then adds it to
 * the list and wires refresh and the comment button. It calls initHandler before initData because
 * the worker thread posts to handler. initData fetches two XML documents on a background thread,
 * one for the header and one for the list, parses them and sends exactly one message: MSG_DATA
 * with the entries, or MSG_ERR with text. On MSG_DATA the handler fills the header from topData
 * through setvalues and replaces dataList. Pulling to refresh, or returning from BrandInfoActivity
 * with result code 10000, runs initData again.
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
 * 品牌 的界面
 */
public class BrandActivity extends BaseActivity {

	/**
	 * 错误消息
	 */
	private static final int MSG_ERR = 0;
	/**
	 * 数据 消息
	 */
	private static final int MSG_DATA = 1;

	/**
	 * 总评分
	 */
	private TextView txtScord;

	/**
	 * Shows the number of ratings taken from topData.
	 */
	private TextView txtCount;

	// 总星级
	private ImageView levelImg1;
	private ImageView levelImg2;
	private ImageView levelImg3;
	private ImageView levelImg4;
	private ImageView levelImg5;
	// 外包装
	private ImageView imagelevelImg1;
	private ImageView imagelevelImg2;
	private ImageView imagelevelImg3;
	private ImageView imagelevelImg4;
	private ImageView imagelevelImg5;
	// 口味
	private ImageView fwlevelImg1;
	private ImageView fwlevelImg2;
	private ImageView fwlevelImg3;
	private ImageView fwlevelImg4;
	private ImageView fwlevelImg5;
	// 性价比
	private ImageView splevelImg1;
	private ImageView splevelImg2;
	private ImageView splevelImg3;
	private ImageView splevelImg4;
	private ImageView splevelImg5;

	/**
	 * 品牌评测 列表
	 */
	private PullToRefreshListView listView;
	/**
	 * 显示的数据集合
	 */
	private List<ShopBrandEntity> dataList;
	/**
	 * 数据集合的适配器
	 */
	private ShopBrandAdapter adapter;
	/**
	 * 是否正在加载数据
	 */
	private boolean isLoading = false;

	/**
	 * 消息处理
	 */
	private Handler handler;
	/**
	 * 品牌ID
	 */
	private String brandId;

	/**
	 * 顶部数据
	 */
	private ShopBrandEntity topData;

	/**
	 * Supplies the layout; the list itself comes from this layout, while the header views come
	 * from a separately inflated one.
	 */
	@Override
	protected int getContentViewID() {
		return R.layout.brand_main;
	}

	@Override
	protected boolean getBtnBackStatus() {
		return true;
	}

	@Override
	protected void initUI() {
		isLevelThree(true);
		
		// The header is inflated with no parent, so its children must be looked up through view,
		// not through the activity.
		View view = View.inflate(this, R.layout.brand_main_top, null);

		// brandId is read before any request is made and is used to build both request URLs. It is
		// null if the starting Intent has no "brandId" extra.
		brandId = getIntent().getStringExtra("brandId");
		txtScord = (TextView) view.findViewById(R.id.shop_brand_scord);
		txtCount = (TextView) view.findViewById(R.id.shop_brand_contentcount);

		this.levelImg1 = (ImageView) view.findViewById(R.id.level_img1);
		this.levelImg2 = (ImageView) view.findViewById(R.id.level_img2);
		this.levelImg3 = (ImageView) view.findViewById(R.id.level_img3);
		this.levelImg4 = (ImageView) view.findViewById(R.id.level_img4);
		this.levelImg5 = (ImageView) view.findViewById(R.id.level_img5);

		this.imagelevelImg1 = (ImageView) view.findViewById(R.id.xx_level_img1);
		this.imagelevelImg2 = (ImageView) view.findViewById(R.id.xx_level_img2);
		this.imagelevelImg3 = (ImageView) view.findViewById(R.id.xx_level_img3);
		this.imagelevelImg4 = (ImageView) view.findViewById(R.id.xx_level_img4);
		this.imagelevelImg5 = (ImageView) view.findViewById(R.id.xx_level_img5);

		this.fwlevelImg1 = (ImageView) view.findViewById(R.id.fw_level_img1);
		this.fwlevelImg2 = (ImageView) view.findViewById(R.id.fw_level_img2);
		this.fwlevelImg3 = (ImageView) view.findViewById(R.id.fw_level_img3);
		this.fwlevelImg4 = (ImageView) view.findViewById(R.id.fw_level_img4);
		this.fwlevelImg5 = (ImageView) view.findViewById(R.id.fw_level_img5);

		this.splevelImg1 = (ImageView) view.findViewById(R.id.sp_level_img1);
		this.splevelImg2 = (ImageView) view.findViewById(R.id.sp_level_img2);
		this.splevelImg3 = (ImageView) view.findViewById(R.id.sp_level_img3);
		this.splevelImg4 = (ImageView) view.findViewById(R.id.sp_level_img4);
		this.splevelImg5 = (ImageView) view.findViewById(R.id.sp_level_img5);

		listView = (PullToRefreshListView) findViewById(R.id.shop_brand_listview);
		dataList = new ArrayList<ShopBrandEntity>();
		adapter = new ShopBrandAdapter(this, dataList);
		// The header becomes the first row of the list, above the adapter's entries.
		listView.addHeaderView(view);
		listView.setAdapter(adapter);

		showNavigationImgBtnImgId(R.drawable.icon_commnet,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(BrandActivity.this, BrandInfoActivity.class);
						it.putExtra("brandId", brandId);
						// The request code is 10000, but onActivityResult tests resultCode against
						// 10000, so the reload depends on the result BrandInfoActivity sets.
						startActivityForResult(it, 10000);
					}
				});
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshListView lsView) {
				// Pulling runs the same load as startup. If a load is already running, initData
				// only shows a toast.
				initData();
			}
		});
		// handler must exist before initData starts the thread that sends to it.
		initHandler();
		initData();
	}

	/**
	 * The suppression covers the cast of msg.obj to a list of ShopBrandEntity, which holds because
	 * the worker only puts such a list into MSG_DATA messages.
	 */
	@SuppressWarnings("unchecked")
	private void initHandler() {
		// The no-argument Handler binds to the looper of the thread that runs initHandler, so
		// handleMessage runs there and can touch views.
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// On error the loading flag, animation and refresh spinner are reset, but the
				// header and the list keep their previous contents.
				case MSG_ERR:
					isLoading = false;
					showLoadingAnime(false);
					listView.onRefreshComplete();
					Toast.makeText(BrandActivity.this, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					break;
				case MSG_DATA:
					isLoading = false;
					showLoadingAnime(false);
					listView.onRefreshComplete();
					// setvalues reads topData, which the worker set before sending MSG_DATA, so
					// the header and the list update from the same load.
					setvalues();
					// Clearing and refilling keeps the same list instance the adapter was built
					// with, so notifyDataSetChanged sees the new rows.
					dataList.clear();
					dataList.addAll((List<ShopBrandEntity>) msg.obj);
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}

		};
	}

	private void initData() {
		// The animation is shown in both branches; in the busy branch the running load's message
		// turns it off.
		showLoadingAnime(true);
		// isLoading is cleared only by the handler, on either message, so each load allows the
		// next one only after it finishes.
		if (isLoading) {
			Toast.makeText(this, "正在加载数据，请等待", Toast.LENGTH_SHORT).show();
		} else {
			new Thread() {
				public void run() {
					// The message is obtained before the try so that finally sends it whether the
					// fetch succeeds or throws.
					Message msg = handler.obtainMessage();
					try {
						isLoading = true;
						// 顶部数据
						String topUrl = WebService.getBrandTop(brandId);
						String topXml = Utility.getXMLString(topUrl);
						List<List<String[]>> topList = Utility
								.parseXMLAttributeString(topXml);
						// Only the first record of the header document is used. An empty result
						// makes get(0) throw, which lands in the MSG_ERR branch.
						topData = ShopBrandEntity
								.getBrandEntityTop(topList.get(0));
						// 列表数据
						String url = WebService.getBrand(brandId);
						String xml = Utility.getXMLString(url);
						// Entries are collected in ratings first, so a failure in either request
						// leaves dataList unchanged.
						List<ShopBrandEntity> ratings = new ArrayList<ShopBrandEntity>();
						List<List<String[]>> list = Utility
								.parseXMLAttributeString(xml);
						// Builds one entity per parsed record, keeping the document order as list
						// order.
						for (int i = 0; i < list.size(); i++) {
							ShopBrandEntity brand = ShopBrandEntity
									.getShopBrandEntity(list.get(i));
							ratings.add(brand);
						}
						msg.obj = ratings;
						msg.what = MSG_DATA;
					} catch (Exception e) {
						msg.what = MSG_ERR;
						// The user sees the fixed failure prefix followed by the text
						// HsitException.dealException derives from e.
						msg.obj = "数据获取失败" + HsitException.dealException(e);
					} finally {
						handler.sendMessage(msg);
					}
				}
			}.start();
		}
	}

	/**
	 * 获取顶部数据之后设置头部 视图
	 */
	private void setvalues() {
		txtScord.setText(topData.gettTotalScore() + "分");
		txtCount.setText("一共" + topData.getSurverNum() + "条评分");
		// The first character of each score string is taken as the star count. For example, "3.8"
		// gives "3", which lights three stars in that row.
		String topString = topData.gettTotalScore().substring(0, 1);
		String wgString = topData.gettPackageScore().substring(0, 1);
		String kwString = topData.gettTasteScore().substring(0, 1);
		String xjbString = topData.gettPriceScore().substring(0, 1);
		// 先全部置暗，再点亮
		for (ImageView star : new ImageView[] { levelImg1, levelImg2, levelImg3, levelImg4, levelImg5,
				imagelevelImg1, imagelevelImg2, imagelevelImg3, imagelevelImg4, imagelevelImg5,
				fwlevelImg1, fwlevelImg2, fwlevelImg3, fwlevelImg4, fwlevelImg5,
				splevelImg1, splevelImg2, splevelImg3, splevelImg4, splevelImg5 }) {
			star.setBackgroundResource(R.drawable.star_dark);
		}
		// Only the values 1 to 5 light stars.
		if (Integer.parseInt(topString) == 1) {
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
		// The same pattern drives the packaging row from wgString: a value of n lights stars 1
		// through n.
		if (Integer.parseInt(wgString) == 1) {
			imagelevelImg1.setBackgroundResource(R.drawable.star_light);
		} else if (Integer.parseInt(wgString) == 2) {
			imagelevelImg1.setBackgroundResource(R.drawable.star_light);
			imagelevelImg2.setBackgroundResource(R.drawable.star_light);
		} else if (Integer.parseInt(wgString) == 3) {
			imagelevelImg1.setBackgroundResource(R.drawable.star_light);
			imagelevelImg2.setBackgroundResource(R.drawable.star_light);
			imagelevelImg3.setBackgroundResource(R.drawable.star_light);
		} else if (Integer.parseInt(wgString) == 4) {
			imagelevelImg1.setBackgroundResource(R.drawable.star_light);
			imagelevelImg2.setBackgroundResource(R.drawable.star_light);
			imagelevelImg3.setBackgroundResource(R.drawable.star_light);
			imagelevelImg4.setBackgroundResource(R.drawable.star_light);
		} else if (Integer.parseInt(wgString) == 5) {
			imagelevelImg1.setBackgroundResource(R.drawable.star_light);
			imagelevelImg2.setBackgroundResource(R.drawable.star_light);
			imagelevelImg3.setBackgroundResource(R.drawable.star_light);
			imagelevelImg4.setBackgroundResource(R.drawable.star_light);
			imagelevelImg5.setBackgroundResource(R.drawable.star_light);
		}
		// The taste row follows the same rule, using kwString.
		if (Integer.parseInt(kwString) == 1) {
			fwlevelImg1.setBackgroundResource(R.drawable.star_light);
		} else if (Integer.parseInt(kwString) == 2) {
			fwlevelImg1.setBackgroundResource(R.drawable.star_light);
			fwlevelImg2.setBackgroundResource(R.drawable.star_light);
		} else if (Integer.parseInt(kwString) == 3) {
			fwlevelImg1.setBackgroundResource(R.drawable.star_light);
			fwlevelImg2.setBackgroundResource(R.drawable.star_light);
			fwlevelImg3.setBackgroundResource(R.drawable.star_light);
		} else if (Integer.parseInt(kwString) == 4) {
			fwlevelImg1.setBackgroundResource(R.drawable.star_light);
			fwlevelImg2.setBackgroundResource(R.drawable.star_light);
			fwlevelImg3.setBackgroundResource(R.drawable.star_light);
			fwlevelImg4.setBackgroundResource(R.drawable.star_light);
		} else if (Integer.parseInt(kwString) == 5) {
			fwlevelImg1.setBackgroundResource(R.drawable.star_light);
			fwlevelImg2.setBackgroundResource(R.drawable.star_light);
			fwlevelImg3.setBackgroundResource(R.drawable.star_light);
			fwlevelImg4.setBackgroundResource(R.drawable.star_light);
			fwlevelImg5.setBackgroundResource(R.drawable.star_light);
		}
		// The value-for-money row follows the same rule, using xjbString.
		if (Integer.parseInt(xjbString) == 1) {
			splevelImg1.setBackgroundResource(R.drawable.star_light);
		} else if (Integer.parseInt(xjbString) == 2) {
			splevelImg1.setBackgroundResource(R.drawable.star_light);
			splevelImg2.setBackgroundResource(R.drawable.star_light);
		} else if (Integer.parseInt(xjbString) == 3) {
			splevelImg1.setBackgroundResource(R.drawable.star_light);
			splevelImg2.setBackgroundResource(R.drawable.star_light);
			splevelImg3.setBackgroundResource(R.drawable.star_light);
		} else if (Integer.parseInt(xjbString) == 4) {
			splevelImg1.setBackgroundResource(R.drawable.star_light);
			splevelImg2.setBackgroundResource(R.drawable.star_light);
			splevelImg3.setBackgroundResource(R.drawable.star_light);
			splevelImg4.setBackgroundResource(R.drawable.star_light);
		} else if (Integer.parseInt(xjbString) == 5) {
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
		// Only resultCode is checked; requestCode is ignored, so any child finishing with 10000
		// triggers a reload.
		if (10000 == resultCode) {
			initData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title is reapplied from the "name" extra each time the activity resumes, not only
		// when it is created.
		setNavigationTitle(getIntent().getStringExtra("name"));
	}

}
