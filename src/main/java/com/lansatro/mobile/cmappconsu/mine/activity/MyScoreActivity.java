/*
 * Shows the signed-in user's scores as an expandable list: score groups, each with its own child
 * entries. A worker thread fetches and parses the groups and then each group's children from the
 * web service, and posts the result to a main-thread Handler. The Handler swaps the new data into
 * the two lists the adapter shares. Pull-to-refresh repeats the same load, and tapping a child
 * opens ConsumeRecordActivity with that child's score id.
 */
package com.lansatro.mobile.cmappconsu.mine.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.common.entity.UserInfo;
import com.lansatro.mobile.cmappconsu.intro.activity.ConsumeRecordActivity;
import com.lansatro.mobile.cmappconsu.main.activity.CmConsuApp;
import com.lansatro.mobile.cmappconsu.mine.adapter.MyScoreAdapter;
import com.lansatro.mobile.cmappconsu.mine.entity.MyScore;
import com.lansatro.mobile.controls.view.PullToRefreshExpandableListView;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MyScoreActivity extends BaseActivity{
	/**
	 * Same list instances the adapter was built with; the handler clears and refills them instead
	 * of reassigning, so the adapter sees each update.
	 */
	private List<MyScore> groupList;
	/**
	 * Parallel to groupList: childList.get(i) holds the entries of groupList.get(i).
	 */
	private List<List<MyScore>> childList;
	private PullToRefreshExpandableListView listView;
	private MyScoreAdapter adapter;
	
	/**
	 * Message codes: loading starts the animation, success carries Object[]{group, child} in obj,
	 * error carries a String in obj.
	 */
	private final int MSG_LOANDING = 0;
	private final int MSG_OPRATE_SUCCESS = 1;
	private final int MSG_ERROR = 2;

	@Override
	protected int getContentViewID() {
		return R.layout.my_score;
	}

	@Override
	protected boolean getBtnBackStatus() {
		return true;
	}
	
	/**
	 * Runs on a worker thread. It fetches the group list, then one child list per group, so N
	 * groups cost N+1 requests. Any failure throws before the lists are sent to the handler, so
	 * the previous data stays on screen.
	 */
	private void loadData(Message msg) throws Exception {
		// Set early, set again by the caller after loadData returns, and overwritten with
		// MSG_ERROR by the caller's catch if anything below throws.
		msg.what = MSG_OPRATE_SUCCESS;
		UserInfo user = CmConsuApp.getInstance().getSetting().getUserInfo();
		
		String url = WebService.getMyScoreGroup(user.getUserCode());
		String xml = Utility.getXMLString(url);
		List<List<String[]>> valuesData = Utility.parseXMLAttributeString(xml);
		
		List<MyScore> group = new ArrayList<MyScore>();
		// Each parsed record becomes one MyScore; for example, three records in the response give
		// three groups.
		for(int i = 0; i < valuesData.size(); i++){
			group.add(MyScore.getMyScore(valuesData.get(i)));
		}
		
		List<List<MyScore>> child = new ArrayList<List<MyScore>>();
		for(int i = 0; i < group.size(); i++){
			MyScore score = group.get(i);
			// Requests are keyed by user code plus the group's score id and appended in group
			// order, which keeps child index i aligned with group i.
			String xml_child = Utility.getXMLString(WebService.getMyScoreChild(user.getUserCode(), score.getScoreId()));
			valuesData = Utility.parseXMLAttributeString(xml_child);
			List<MyScore> list = new ArrayList<MyScore>();
			for(int j = 0; j < valuesData.size(); j++){
				list.add(MyScore.getMyScore(valuesData.get(j)));
			}
			child.add(list);
		}
		
		
		// Built only after every request has succeeded, so the handler never gets a partial
		// result.
		msg.obj = new Object[] { group, child };
	}

	@Override
	protected void initUI() {
		setNavigationTitle("我的积分");

		groupList = new ArrayList<MyScore>();
		childList = new ArrayList<List<MyScore>>();
		
		adapter = new MyScoreAdapter(this, groupList, childList);
		listView = (PullToRefreshExpandableListView) findViewById(R.id.listView_my_score);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new ListViewOnFreshListener());
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(MyScoreActivity.this, ConsumeRecordActivity.class);
				// The extra "id" is the clicked child's score id, found through the same
				// group/child indices the adapter displays.
				intent.putExtra("id", childList.get(groupPosition)
						.get(childPosition).getScoreId());
				startActivity(intent);
				return true;
			}
			
		});
		// Initial load, using the same sequence as the refresh listener.
		new Thread(){
			@Override
			public void run() {
				// Sent before the result from the same thread, so the handler starts the animation
				// before it handles the result.
				handler.sendEmptyMessage(MSG_LOANDING);
				Message msg = handler.obtainMessage();
				try {
					loadData(msg);
					msg.what = MSG_OPRATE_SUCCESS;
				} catch (Exception e) {
					msg.what = MSG_ERROR;
					msg.obj = "数据获取失败" + HsitException.dealException(e);
				} finally {
					// In finally, so one result message goes out whether loadData succeeded or
					// threw, which clears the animation and the pull state.
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	private class ListViewOnFreshListener implements PullToRefreshExpandableListView.OnRefreshListener{

		@Override
		public void onRefresh(PullToRefreshExpandableListView lsView) {
			new Thread(){
				@Override
				public void run() {
					handler.sendEmptyMessage(MSG_LOANDING);
					Message msg = handler.obtainMessage();
					try {
						loadData(msg);
						msg.what = MSG_OPRATE_SUCCESS;
					} catch (Exception e) {
						msg.what = MSG_ERROR;
						msg.obj = "数据获取失败" + HsitException.dealException(e);
					} finally {
						handler.sendMessage(msg);
					}
				}
			}.start();
		}
	}
	
	@SuppressWarnings("unchecked")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_LOANDING:
				showLoadingAnime(true);
				break;
			case MSG_OPRATE_SUCCESS:
				showLoadingAnime(false);
				// Casts follow the element order set at the end of loadData.
				Object[] lists = (Object[]) msg.obj;
				groupList.clear();
				groupList.addAll((List<MyScore>) lists[0]);
				childList.clear();
				childList.addAll((List<List<MyScore>>) lists[1]);
				adapter.notifyDataSetChanged();
				// Also called after the initial load, not only after a pull.
				listView.onRefreshComplete();
				break;
			case MSG_ERROR: 
				showLoadingAnime(false);
				listView.onRefreshComplete();
				Toast.makeText(MyScoreActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
}
