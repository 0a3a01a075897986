/*
 * Shows a user's consumption records for one month together with that month's points and amount
 * totals. Choosing a month in the picker, tapping the previous or next arrow, or pulling to
 * refresh all call query. If no load is running, query starts one background thread that fetches
 * the record list and then the month's sums, parsing both XML replies. The thread posts
 * MSG_LOANDING first, then one result message; the handler replaces the list contents, shows the
 * two totals and clears isLoading. The month sent to the server is whatever text monthBtn shows,
 * so that text is the page's month state.
 */
package com.lansatro.mobile.cmappconsu.intro.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.intro.adapter.ConsumeRecordAdapter;
import com.lansatro.mobile.cmappconsu.intro.entity.ConsumeRecord;
import com.lansatro.mobile.cmappconsu.main.activity.CmConsuApp;
import com.lansatro.mobile.controls.dialog.DatePickerDialogForXFZ;
import com.lansatro.mobile.controls.view.PullToRefreshListView;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费记录
 * 
 */
@SuppressLint("HandlerLeak")
public class ConsumeRecordActivity extends BaseActivity {

	private PullToRefreshListView listView;
	private Button monthBtn;
	private DatePickerDialogForXFZ datePickerDialog;
	private String userCode;
	private List<ConsumeRecord> consumeList;
	private ConsumeRecordAdapter adapter;
	/**
	 * Taken from the intent extra "id" and passed to both web service calls.
	 */
	private String code;
	private Handler handler;
	/**
	 * Stops overlapping queries; set to true on the main thread in query and cleared only by the
	 * handler, on both the success and the error path.
	 */
	private boolean isLoading = false;
	private static final int MSG_QUERY = 0;
	private static final int MSG_ERR = -1;
	private static final int MSG_LOANDING = 1;
	/**
	 * sum and inter are written by the worker thread and read by the handler; both start at "0"
	 * and keep their last values if a reply lacks them.
	 */
	private String sum = "0";
	private String inter = "0";
	private TextView txtSum;
	private TextView txtInter;

	@Override
	protected boolean getBtnBackStatus() {
		return true;
	}

	@Override
	protected int getContentViewID() {
		return R.layout.consume_record;
	}

	@Override
	protected void initUI() {
		isLevelThree(true);
		code = getIntent().getStringExtra("id");
		userCode = CmConsuApp.getInstance().getSetting().getUserInfo().getUserCode();
		setNavigationTitle("消费记录");
		listView = (PullToRefreshListView) findViewById(R.id.consume_record_listview);
		txtInter = (TextView) findViewById(R.id.consume_inter_txt);
		txtSum = (TextView) findViewById(R.id.consume_sum_txt);
		listView.setOnRefreshListener(new ListViewOnFreshListener());
		consumeList = new ArrayList<ConsumeRecord>();
		adapter = new ConsumeRecordAdapter(this, consumeList);
		listView.setAdapter(adapter);

		monthBtn = (Button) findViewById(R.id.consume_record_monthBtn);
		datePickerDialog = new DatePickerDialogForXFZ(ConsumeRecordActivity.this);
		datePickerDialog.setDateColumnVisiable(true, true, false, false);
		datePickerDialog.setButtonOkClickListener(monthBtn, "yyyy-MM");
		datePickerDialog.setDateInterface(new DatePickerDialogForXFZ.DatePickerDialogInterface() {
			@Override
			public void onDateSelected() {
				query();
			}
		});

		monthBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				datePickerDialog.show();
			}
		});

		ImageView monthReduce = (ImageView) findViewById(R.id.consume_record_monthReduce);
		monthReduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The date is shifted before query so that query reads the new month from
				// monthBtn.
				updateDate("reduce");
				query();
			}
		});

		ImageView monthAdd = (ImageView) findViewById(R.id.consume_record_monthAdd);
		monthAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				updateDate("add");
				query();
			}
		});

		initHandler();
		query();
		
		uploadUseLog("TJ", "XFJL");
	}

	/**
	 * 添加、减少日期
	 * 
	 * @param type "add" 或 "reduce"
	 */
	private void updateDate(String type) {
		// Expects yyyy-MM-dd and cuts fixed positions: year from 0-4, month from 5-7, day from
		// 8-10.
		String date = datePickerDialog.getSelectedDate("yyyy-MM-dd");
		int year = Integer.parseInt(date.substring(0, 4));
		int month = Integer.parseInt(date.substring(5, 7));
		int day = Integer.parseInt(date.substring(8, 10));
		if ("add".equals(type)) {
			// Month 12 plus one wraps to month 1 of the next year; month 1 minus one wraps to
			// month 12 of the previous year. The day is kept unchanged.
			if (month + 1 > 12) {
				month = 1;
				year++;
			} else {
				month++;
			}
		} else if ("reduce".equals(type)) {
			if (month - 1 < 1) {
				month = 12;
				year--;
			} else {
				month--;
			}
		}
		datePickerDialog.setCurrentDate(year, month, day);
		// The first seven characters become the button text that query sends as the month.
		monthBtn.setText(datePickerDialog.getSelectedFullDate().substring(0, 7));
	}

	private void initHandler() {
		progress = new ProgressDialog(ConsumeRecordActivity.this);
		progress.setCancelable(false);
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_LOANDING:
					showLoadingAnime(true);
					break;
				case MSG_QUERY:
					isLoading = false;
					showLoadingAnime(false);
					consumeList.clear();
					consumeList.addAll((List<ConsumeRecord>) msg.obj);
					adapter.notifyDataSetChanged();
					listView.onRefreshComplete();
					// The server may return the literal text "null" for a total; it is shown as
					// "0" instead.
					if ("null".equals(inter)) {
						inter = "0";
					}
					if ("null".equals(sum)) {
						sum = "0";
					}
					txtInter.setText("积分：" + inter);
					txtSum.setText("合计：" + sum);
					break;
				case MSG_ERR:
					isLoading = false;
					showLoadingAnime(false);
					listView.onRefreshComplete();
					Toast.makeText(ConsumeRecordActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
	}

	private void query() {
		if(userCode != null && !"".equals(userCode)){
			// A second call while loading only shows a wait toast; the running load finishes
			// normally.
			if (isLoading) {
				Toast.makeText(ConsumeRecordActivity.this, "正在加载数据,请等待", Toast.LENGTH_LONG).show();
			} else {
				isLoading = true;
				new Thread() {
					public void run() {
						// Posted from the worker thread so the handler shows the spinner on the
						// main thread.
						handler.sendEmptyMessage(MSG_LOANDING);
						Message msg = handler.obtainMessage();
						try {
							List<ConsumeRecord> list = new ArrayList<ConsumeRecord>();
							String scanDate = monthBtn.getText().toString();
							String url = WebService.getMonthRecordUrl(userCode, scanDate, code);
							String xml = Utility.getXMLString(url);
							List<List<String[]>> xmlList = Utility.parseXMLAttributeString(xml);
							for (int i = 0; i < xmlList.size(); i++) {
								List<String[]> valueList = xmlList.get(i);
								list.add(ConsumeRecord.getConsumeRecord(valueList));
							}
							// The records go to the list on screen in MSG_QUERY, on the main thread.
							msg.obj = list;

							// 查询年月积分和金额
							String surl = WebService.getYearMonthPointSum(userCode, scanDate, code);
							// Any exception in either request replaces the result with MSG_ERR and
							// the error text, so records already fetched are not shown.
							String sxml = Utility.getXMLString(surl);
							List<List<String[]>> sxmlList = Utility.parseXMLAttributeString(sxml);
							for (int i = 0; i < sxmlList.size(); i++) {
								List<String[]> svalueList = sxmlList.get(i);
								for (int j = 0; j < svalueList.size(); j++) {
									String[] item = svalueList.get(j);
									// Each attribute is a name/value pair; if the reply holds
									// several records, the last matching value wins.
									if (item[0].equals("tGainPoints")) {
										inter = item[1];
									} else if (item[0].equals("tAmtConsume")) {
										sum = item[1];
									}
								}
							}
							msg.what = MSG_QUERY;

						} catch (Exception e) {
							msg.what = MSG_ERR;
							msg.obj = "<消息> 数据查询失败："
									+ HsitException.dealException(e);
						} finally {
							// Exactly one result message is posted per query, which is what lets
							// the handler clear isLoading.
							handler.sendMessage(msg);
						}
					};
				}.start();
			}
		}else{
			Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * A pull to refresh reruns query for the month on monthBtn; the refresh indicator is closed by
	 * the handler when the result arrives.
	 */
	private class ListViewOnFreshListener implements PullToRefreshListView.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshListView lsView) {
			query();
		}

	}
}
