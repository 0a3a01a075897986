/*
 * Lets the user pick or type one personal-profile answer and submit it, with the screen's mode
 * chosen by the "name" intent extra. "意见或建议" shows a free-text box, "主吸品牌" loads its choices from
 * a web service, and any other name loads the matching items from a bundled raw XML resource.
 * Loading and submitting each run on a background thread that fills one Message and posts it to a
 * single main-thread Handler. That Handler updates dataList, the adapter highlight and the shared
 * value field, and after a successful submit it broadcasts "msg_action_value" and closes the
 * screen.
 */
package com.lansatro.mobile.cmappconsu.mine.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.main.activity.CmConsuApp;
import com.lansatro.mobile.cmappconsu.mine.adapter.PersonInfoBuySelectAdapter;
import com.lansatro.mobile.cmappconsu.mine.entity.PersonInfoBuySelectEntity;
import com.lansatro.mobile.controls.dialog.AlertDialog;
import com.lansatro.mobile.controls.view.PullToRefreshListView;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PersonInfoBuySelectActivity extends BaseActivity {
	/**
	 * Message codes: MSG_ERR comes from any failed load or submit with a toast text, MSG_DATA
	 * carries a List of entries, and MSG_SUCCESS carries the success toast text.
	 */
	private static final int MSG_ERR = 0;
	private static final int MSG_DATA = 1;
	private static final int MSG_SUCCESS = 2;
	
	private PullToRefreshListView listView;
	private PersonInfoBuySelectAdapter adapter;
	private List<PersonInfoBuySelectEntity> dataList;
	// 处理事件
	private Handler handler;
	
	private String userId;
	/**
	 * The currently chosen entry, set either by tapping a row or by MSG_DATA matching the "value"
	 * extra; submit reads its code (and name for brands), and the success broadcast reads its
	 * name.
	 */
	private PersonInfoBuySelectEntity value;
	private EditText edit;

	@Override
	protected int getContentViewID() {
		return R.layout.person_info_buy_select;
	}

	@Override
	protected boolean getBtnBackStatus() {
		return true;
	}
	
	@Override
	protected void initUI() {
		isLevelThree(true);
		// The handler must exist before any loader starts, because the loader threads post
		// straight to it.
		initHandler();
		// Read once here and reused by submit as the userId element of the request.
		userId = CmConsuApp.getInstance().getSetting().getUserInfo().getUserId();
		dataList = new ArrayList<PersonInfoBuySelectEntity>();
		adapter = new PersonInfoBuySelectAdapter(this, dataList);
		
		listView = ((PullToRefreshListView) findViewById(R.id.buy_select_listview));
		listView.setAdapter(adapter);
		edit = ((EditText) findViewById(R.id.buy_edit));
		
		// The submit button only opens a confirmation dialog; submit runs solely from its first
		// button, after the dialog is dismissed.
		showNavigationImgBtnImgId(R.drawable.submit_btn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AlertDialog dialog = new AlertDialog(PersonInfoBuySelectActivity.this);
				dialog.setTitle("提交提示");
				dialog.setMessage("是否提交数据");
				dialog.setButton1("确定", new AlertDialog.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						submit();
					}
				});
				dialog.show();
			}
		});
		
		
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshListView refreshView) {
				// A pull-to-refresh reloads from the same source the initial load used, so brands
				// come from the web service and other fields from the raw XML.
				if (getIntent().getStringExtra("name").equals("主吸品牌")) {
					brandData();
				}
				else {
					initData();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list has a refresh header, so positions are shifted by one
				value = dataList.get(position - 1);
				adapter.setSelectedId(position - 1);
				adapter.notifyDataSetChanged();
			}
		});
		
		
		
		// Free-text mode hides the list and pre-fills the box with the current "value" extra; the
		// list modes hide the box and start a load.
		if (getIntent().getStringExtra("name").equals("意见或建议")) {
			listView.setVisibility(View.GONE);
			edit.setVisibility(View.VISIBLE);
			edit.setText(getIntent().getStringExtra("value"));
		}
		else {
			listView.setVisibility(View.VISIBLE);
			edit.setVisibility(View.GONE);
			if (getIntent().getStringExtra("name").equals("主吸品牌")) {
				brandData();
			}
			else {
				initData();
			}
		}
		
	}

	@SuppressWarnings("unchecked")
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_ERR:
					showLoadingAnime(false);
					listView.onRefreshComplete();
					Toast.makeText(PersonInfoBuySelectActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				case MSG_DATA:
					showLoadingAnime(false);
					listView.onRefreshComplete();
					// The list is emptied and refilled in place rather than reassigned, so
					// dataList stays the same object that was passed to the adapter constructor.
					dataList.clear();
					dataList.addAll((List<PersonInfoBuySelectEntity>) msg.obj);
					for (int i = 0; i < dataList.size(); i++) {
						// There is no break, so if several entries share the name passed in the
						// "value" extra, the last one is highlighted. The highlighted answer is the
						// one submitted until another is tapped.
						if (dataList.get(i).getName().equals(getIntent().getStringExtra("value"))) {
							adapter.setSelectedId(i);
							value = dataList.get(i);
						}
					}
					adapter.notifyDataSetChanged();
					break;
				case MSG_SUCCESS:
					// Other components learn the new answer from this broadcast, which carries the
					// answer as "values" and the field as "name".
					Intent it = new Intent("msg_action_value");
					// List modes send the chosen entry's display name, while free-text mode sends
					// the trimmed text exactly as typed.
					if (!getIntent().getStringExtra("name").equals("意见或建议")) {
						it.putExtra("values", value.getName());
					}
					else {
						it.putExtra("values", edit.getText().toString().trim());
					}
					it.putExtra("name", getIntent().getStringExtra("name"));
					PersonInfoBuySelectActivity.this.sendBroadcast(it);
					
					showLoadingAnime(false);
					Toast.makeText(PersonInfoBuySelectActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					// The screen closes only on success; on MSG_ERR it stays open so the user can
					// retry.
					goback();
					break;
				default:
					break;
				}
			}
		};
	}
	
	private void initData() {
		showLoadingAnime(true);
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					sleep(1000);
					List<PersonInfoBuySelectEntity> list = new ArrayList<PersonInfoBuySelectEntity>();
					
					PersonInfoBuySelectEntity typeEntity = null;
					PersonInfoBuySelectEntity item = null;
					
					InputStream inputStream = PersonInfoBuySelectActivity.this.getResources().openRawResource(R.raw.person_info);
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xpp = factory.newPullParser();
					xpp.setInput(inputStream, "UTF-8");
					int evtType = xpp.getEventType();
					
					// Each <type> start tag opens a group whose first attribute is its type name.
					// Each following <item> takes its code from attribute 0 and its name from
					// attribute 1, so attribute order in the resource matters. An item is kept
					// only when its group's type equals the "name" extra; for example, with "职业"
					// only items under a type whose first attribute is "职业" are listed.
					while (evtType != XmlPullParser.END_DOCUMENT) {
						String tag = xpp.getName();
						switch (evtType) {
						case XmlPullParser.START_TAG:
							if (tag.equalsIgnoreCase("type")) {
								typeEntity = new PersonInfoBuySelectEntity();
								typeEntity.setType(xpp.getAttributeValue(0));
							}
							else if (tag.equalsIgnoreCase("item")) {
								item = new PersonInfoBuySelectEntity();
								item.setCode(xpp.getAttributeValue(0));
								item.setName(xpp.getAttributeValue(1));
								if (typeEntity.getType().equals(getIntent().getStringExtra("name"))) {
									list.add(item);
								}
							}
							break;
						case XmlPullParser.END_TAG:
							break;
						default:
							break;
						}
						// Advances to the next parse event; the loop stops at END_DOCUMENT, and
						// END_TAG and text events are passed over.
						evtType = xpp.next();
					}
					msg.obj = list;
					msg.what = MSG_DATA;	
				}
				catch (Exception e) {
					msg.what = MSG_ERR;
					msg.obj = "数据获取失败" + HsitException.dealException(e);
				} finally {
					// Sending from finally means every run posts exactly one message, so the
					// loading animation and refresh header are stopped on failure as well as on
					// success.
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	private void brandData() {
		showLoadingAnime(true);
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					List<PersonInfoBuySelectEntity> brands = new ArrayList<PersonInfoBuySelectEntity>();
					
					String url = WebService.getMainBrand();
					String xml = Utility.getXMLString(url);
					List<List<String[]>> list = Utility.parseXMLAttributeString(xml);
					for(int i = 0; i < list.size(); i++){
						// Each element of the parsed outer list becomes one entry, in the order
						// the service returned them.
						PersonInfoBuySelectEntity brand = PersonInfoBuySelectEntity.getPersonInfoBuySelectEntity(list.get(i));
						brands.add(brand);
					}
					msg.obj = brands;
					msg.what = MSG_DATA;	
				}
				catch (Exception e) {
					msg.what = MSG_ERR;
					msg.obj = "数据获取失败" + HsitException.dealException(e);
				} finally {
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	/*
	 * 提交数据操作
	 */
	private void submit() {
		showLoadingAnime(true);
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					// 生成用户信息提交xml
					StringBuilder sb = new StringBuilder();
					// 组装xml
					sb.append("<UsUserInfo>");
					sb.append("<userId>" + userId + "</userId>");
					// 添加相应的参数值
					if (getIntent().getStringExtra("name").equals("教育程度")) {
						sb.append("<education>" + value.getCode() + "</education>");
					}
					else if (getIntent().getStringExtra("name").equals("职业")) {
						sb.append("<job>" + value.getCode() + "</job>");
					}
					else if (getIntent().getStringExtra("name").equals("收入")) {
						sb.append("<familyIncome>" + value.getCode() + "</familyIncome>");
					}
					else if (getIntent().getStringExtra("name").equals("吸食口味")) {
						sb.append("<smokeTaste>" + value.getCode() + "</smokeTaste>");
					}
					else if (getIntent().getStringExtra("name").equals("烟龄")) {
						sb.append("<smokeAge>" + value.getCode() + "</smokeAge>");
					}
					else if (getIntent().getStringExtra("name").equals("购买场所")) {
						sb.append("<buyPlace>" + value.getCode() + "</buyPlace>");
					}
					else if (getIntent().getStringExtra("name").equals("购买用途")) {
						sb.append("<buyReason>" + value.getCode() + "</buyReason>");
					}
					else if (getIntent().getStringExtra("name").equals("日吸食卷烟")) {
						sb.append("<qtyDailyConsumption>" + value.getCode() + "</qtyDailyConsumption>");
					}
					else if (getIntent().getStringExtra("name").equals("日常消费价位")) {
						sb.append("<amtDailyConsumption>" + value.getCode() + "</amtDailyConsumption>");
					}
					else if (getIntent().getStringExtra("name").equals("意见或建议")) {
						// htmlEncode escapes characters such as <, > and & in the typed text so
						// they cannot end the custSuggest element early.
						sb.append("<custSuggest>" + TextUtils.htmlEncode(edit.getText().toString().trim()) + "</custSuggest>");
					}
					else if (getIntent().getStringExtra("name").equals("主吸品牌")) {
						// Brands send both the display name and the code, unlike the other list
						// fields, which send only the code.
						sb.append("<mainBrand>" + value.getName() + "</mainBrand><mainBrandCode>" + value.getCode() + "</mainBrandCode>");
					}
					sb.append("</UsUserInfo>");

					String url = WebService.submitUserInfo();
					String xml = Utility.putXmlObject(url, sb.toString());
					// Only the first SystemMsg element is checked. A code of "1", compared
					// case-insensitively, means success; any other code gives a plain failure text
					// with no exception detail.
					List<String[]> sysMsg = Utility.parseXMLString(xml, "SystemMsg").get(0);
					if (Utility.getSystemMsgCode(sysMsg).equalsIgnoreCase("1")) {
						msg.what = MSG_SUCCESS;
						msg.obj = "数据提交成功";
					} else {
						msg.what = MSG_ERR;
						msg.obj = "数据提交失败";
					}
				}
					
				catch (Exception e) 
				{
					msg.what = MSG_ERR;
					msg.obj = "数据提交失败" + HsitException.dealException(e);
				} 
				
				finally {
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The title comes from the "name" extra and is set again each time the screen resumes.
		setNavigationTitle(getIntent().getStringExtra("name"));
	}
	
	
}
