/*
 * Shows the signed-in user's prize list, a gallery of reward images and a text block of reward
 * remarks. initUI creates empty lists bound to their adapters, then query starts two background
 * threads: one fetches reward info and builds one image URL per reward, the other fetches the
 * user's prizes. Each thread parses its XML reply into per-record attribute lists and posts one
 * message to the handler. The handler refills the bound lists on the main thread and notifies the
 * adapters. The two replies can arrive in either order, and a failure in either shows a toast with
 * the error text.
 */
package com.lansatro.mobile.cmappconsu.intro.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.Constant;
import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.intro.adapter.ImageAdapter;
import com.lansatro.mobile.cmappconsu.intro.adapter.PrizeAdapter;
import com.lansatro.mobile.cmappconsu.intro.entity.Images;
import com.lansatro.mobile.cmappconsu.intro.entity.Prize;
import com.lansatro.mobile.cmappconsu.intro.entity.Reward;
import com.lansatro.mobile.cmappconsu.main.activity.CmConsuApp;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.controls.view.GalleryWithIndicator;
import com.lansatro.mobile.controls.view.PullToRefreshListView;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 中奖列表
 * 
 */
@SuppressLint("HandlerLeak")
public class AwardListActivity extends BaseActivity {

	/**
	 * prizeList and imgList are the same lists the adapters hold, so they are cleared and refilled
	 * in place rather than replaced; rewardList is filled by the reward thread and read by
	 * loadData.
	 */
	private List<Prize> prizeList;
	private List<Reward> rewardList;
	private List<Images> imgList;
	private PrizeAdapter prizeListAdapter;
	private ImageAdapter imgAdapter;
	private PullToRefreshListView listView;
	private Handler handler;
	private String userId;
	private int width;

	private final int MSG_LOANDING = 0;
	private final int MSG_LOAD_DATA_SUCCESS = 1;
	private final int MSG_LOAD_IMG_SUCCESS = 2;
	private final int MSG_ERROR = 3;

	/**
	 * The user id is read once, at construction; query checks it for null or empty before loading
	 * anything.
	 */
	public AwardListActivity(){
		userId = CmConsuApp.getInstance().getSetting().getUserInfo().getUserId();
	}
	
	@Override
	protected boolean getBtnBackStatus() {
		return true;
	}

	@Override
	protected int getContentViewID() {
		return R.layout.award_list;
	}

	@Override
	protected void initUI() {
		setNavigationTitle("中奖情况");
		isLevelThree(true);
		// Width scales with the device: 480 wide gives 480*1.5 = 720, 720 gives 720*2.5 = 1800,
		// 1080 gives 1080*3 = 3240.
		width = (int)(MainActivity.deviceWidth*1.5);
		if(MainActivity.deviceWidth > 480)width = (int)(MainActivity.deviceWidth*2.5);
		if(MainActivity.deviceWidth > 1000)width = MainActivity.deviceWidth*3;
		
		rewardList = new ArrayList<Reward>();
		imgList = new ArrayList<Images>();
		imgAdapter = new ImageAdapter(this, imgList);
		prizeList = new ArrayList<Prize>();
		prizeListAdapter = new PrizeAdapter(this, prizeList);
		listView = (PullToRefreshListView) findViewById(R.id.award_list_listview);
		listView.setAdapter(prizeListAdapter);
		
		// initGallery needs imgAdapter from above, and initHandler must run before query because
		// both threads post to handler.
		initGallery();
		initHandler();
		query();
		
		uploadUseLog("YJSM", "ZJQK");
	}
	
	@SuppressWarnings("unchecked")
	private void initHandler(){
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case MSG_LOANDING:
					showLoadingAnime(true);
					break;
				case MSG_LOAD_DATA_SUCCESS:
					showLoadingAnime(false);
					prizeList.clear();
					// msg.obj is the List<Prize> built by the prize thread; the unchecked cast
					// relies on that.
					prizeList.addAll((List<Prize>) msg.obj);
					prizeListAdapter.notifyDataSetChanged();
					break;
				case MSG_LOAD_IMG_SUCCESS:
					imgList.clear();
					imgList.addAll((List<Images>) msg.obj);
					// The images are replaced before loadData so the gallery redraw it triggers
					// sees the new URLs.
					loadData();
					break;
				case MSG_ERROR:
					showLoadingAnime(false);
					Toast.makeText(AwardListActivity.this, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	}

	/**
	 * Runs on the main thread after the reward thread has loaded rewardList and the images. Each
	 * reward contributes one remark line, so an empty list leaves the intro text blank.
	 */
	private void loadData(){
		TextView introText = (TextView) findViewById(R.id.award_list_intro_content);
		StringBuffer sbf = new StringBuffer();
		for (Reward reward : rewardList) {
			sbf.append(reward.getRemark() + "\n");
			imgAdapter.notifyDataSetChanged();
		}
		introText.setText(sbf.toString());
	}
	
	private void initGallery() {
		GalleryWithIndicator gallery = (GalleryWithIndicator) findViewById(R.id.award_list_gallery);
		gallery.setItemsNum(5);
		gallery.setAdapter(imgAdapter);
		gallery.setIndicatorView(findViewById(R.id.award_list_indicator));
		gallery.setIndicatorRes(R.drawable.page_indicator,
				R.drawable.page_indicator_focused);
		gallery.setAutoScroll(true);

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

	private void query() {
		// Without a user id nothing is fetched and only a login prompt is shown.
		if(userId != null && !"".equals(userId)){
			showLoadingAnime(true);
			// 查询活动信息
			new Thread() {
				public void run() {
					Message msg = handler.obtainMessage();
					try {
						// Cleared first so a repeated query does not append to the previous
						// rewards.
						rewardList.clear();
						String url = WebService.getRewardInfoUrl();
						String xml = Utility.getXMLString(url);
						List<List<String[]>> xmlList = Utility.parseXMLAttributeString(xml);
						for (int i = 0; i < xmlList.size(); i++) {
							List<String[]> valueList = xmlList.get(i);
							rewardList.add(Reward.getReward(valueList));
						}
						List<Images> loaded = new ArrayList<Images>();
						// One Images per reward, in the same order, so gallery position i belongs
						// to the reward whose remark is line i of the intro text.
						for(int i=0; i<rewardList.size(); i++){
							Images images = new Images();
							images.setImgURL(Constant.getImgFullPath(rewardList.get(i).getGiftImage()));
							loaded.add(images);
						}
						msg.what = MSG_LOAD_IMG_SUCCESS;
						msg.obj = loaded;

					} catch (Exception e) {
						msg.what = MSG_ERROR;
						msg.obj = "<消息> 查询活动信息失败："
								+ HsitException.dealException(e);
					} finally {
						// Whether parsing succeeded or threw, exactly one message is posted,
						// carrying either the image list or the error text.
						handler.sendMessage(msg);
					}
				};
			}.start();
			
			// 查询中奖列表
			new Thread() {
				public void run() {
					Message msg = handler.obtainMessage();
					try {
						// Prizes go into a local list that reaches the screen only through msg.obj
						// on the main thread.
						List<Prize> prizes = new ArrayList<Prize>();
						String url = WebService.getPrizeListUrl(userId);
						String xml = Utility.getXMLString(url);
						List<List<String[]>> xmlList = Utility.parseXMLAttributeString(xml);
						for (int i = 0; i < xmlList.size(); i++) {
							List<String[]> valueList = xmlList.get(i);
							prizes.add(Prize.getPrize(valueList));
						}

						msg.what = MSG_LOAD_DATA_SUCCESS;
						msg.obj = prizes;

					} catch (Exception e) {
						msg.what = MSG_ERROR;
						msg.obj = "<消息> 查询中奖列表失败："
								+ HsitException.dealException(e);
					} finally {
						handler.sendMessage(msg);
					}
				};
			}.start();
		}else{
			Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
		}
	}
}
