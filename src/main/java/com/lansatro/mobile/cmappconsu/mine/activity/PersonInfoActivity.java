/*
 * Shows the signed-in user's account details, taken from two web-service calls that run one after
 * the other on a worker thread. The login interface fills loginInfo and the user interface fills
 * userDetail. On success, a main-thread Handler writes the fields to the text views and broadcasts
 * loginInfo under the action "msg_action_person_value", limited to this app's package. Each row
 * opens an edit screen with startActivityForResult, and a return with result code 10000 reloads
 * everything.
 */
package com.lansatro.mobile.cmappconsu.mine.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.common.entity.UserInfo;
import com.lansatro.mobile.cmappconsu.main.activity.CmConsuApp;
import com.lansatro.mobile.cmappconsu.mine.entity.PersonInfoEntity;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;

import java.util.List;

public class PersonInfoActivity extends BaseActivity{
	
	/**
	 * MSG_DATA carries nothing: the handler reads the two entity fields directly. MSG_ERR carries
	 * the error text in obj.
	 */
	private static final int MSG_DATA = 1;

	private static final int MSG_ERR = 0;
	
	/**
	 * userDetail comes from the user interface (address, phone, survey data) and loginInfo from the login
	 * interface (name, sex, ID number, mail). Both stay null until the first load succeeds.
	 */
	private PersonInfoEntity userDetail = null;
	private PersonInfoEntity loginInfo = null;
	/**
	 * Must exist before initData runs, because the worker thread posts to it.
	 */
	private Handler handler;
	/**
	 * Kept as a field because setTextValue assigns it and the sex row's click listener reads its
	 * text. It stays null until the first successful load.
	 */
	private TextView txtSex;
	/**
	 * Supplies the user code and password for the login request, and the user id for the user
	 * request.
	 */
	private UserInfo userInfo;

	// 布局
	private LinearLayout layoutName;
	private LinearLayout layoutSex;
	private LinearLayout layoutNO;
	private LinearLayout layoutMail;
	private LinearLayout layoutPhone;
	private LinearLayout layoutAddress;
	private LinearLayout layoutBuy;

	@Override
	protected int getContentViewID() {
		return R.layout.person_info;
	}
	
	@Override
	protected boolean getBtnBackStatus() {
		return true;
	}
	
	@Override
	protected void initUI() {
		// isLevelThree(true) is called only when the "flag" extra is the string "1". The null
		// check keeps equals from running on a missing extra.
		if (getIntent().getStringExtra("flag") != null
				&& getIntent().getStringExtra("flag").equals("1")) {
			isLevelThree(true);
		}
		userInfo = CmConsuApp.getInstance().getSetting().getUserInfo();

		// The handler is created before initData, and the views and listeners are set up before
		// the first result can arrive.
		initHandler();

		initLayout();
		layoutListener();

		initData();
	}
	
	private void initHandler() {
		handler = new Handler() {
			// Runs on the main thread, where the worker's writes to the entity fields are already
			// done when the message is handled.
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_ERR:
					showLoadingAnime(false);
					Toast.makeText(PersonInfoActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				case MSG_DATA:
					showLoadingAnime(false);
					setTextValue();
					Intent it = new Intent("msg_action_person_value");
					it.setPackage(getPackageName());
					// Sends the login-interface entity, not userDetail. It can be null if no login
					// record has ever been parsed.
					it.putExtra("personInfoEntity", loginInfo);
					sendBroadcast(it);
					break;
				default:
					break;
				}
			};
		};
	}
	
	private void initLayout() {
		layoutName = (LinearLayout) findViewById(R.id.person_info_layout_name);
		layoutSex = (LinearLayout) findViewById(R.id.person_info_layout_sex);
		layoutNO = (LinearLayout) findViewById(R.id.person_info_layout_no);
		layoutMail = (LinearLayout) findViewById(R.id.person_info_layout_mail);
		layoutPhone = (LinearLayout) findViewById(R.id.person_info_layout_phone);
		layoutAddress = (LinearLayout) findViewById(R.id.person_info_layout_address);
		layoutBuy = (LinearLayout) findViewById(R.id.person_info_layout_buy);
	}
	

	/**
	 * The views are looked up again on each call, so every reload writes into the same widgets.
	 */
	private void setTextValue() {
		TextView txtName = (TextView) findViewById(R.id.person_info_name);
		txtSex = (TextView) findViewById(R.id.person_info_sex);
		TextView txtNo = (TextView) findViewById(R.id.person_info_no);
		TextView txtMail = (TextView) findViewById(R.id.person_info_mail);
		TextView txtPhone = (TextView) findViewById(R.id.person_info_phone);
		TextView txtAddress = (TextView) findViewById(R.id.person_info_address);
		if (userDetail != null) {
			txtAddress.setText(userDetail.getAddress());
		}
		if (loginInfo != null) {
			// 1 男 2女
			if (loginInfo.getSex().equals("1")) {
				txtSex.setText("男");
			} else if (loginInfo.getSex().equals("2")) {
				txtSex.setText("女");
			}
			txtName.setText(loginInfo.getVipName());
			// Phone comes from userDetail, so it is shown only when both loads produced an entity.
			if (userDetail != null) {
				txtPhone.setText(userDetail.getPhoneNumber());
			}
			txtMail.setText(loginInfo.getMail());
			txtNo.setText(loginInfo.getNo());
		}
	}

	private void layoutListener() {
		// Each row is guarded by the entity that supplies its value, so taps before the first load
		// do nothing. Every row uses request code 10000.
		layoutName.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 点击姓名
				if (loginInfo != null) {
					Intent it = new Intent(PersonInfoActivity.this,
							PersonInfoSubmitActivity.class);
					// The extras pass the row's label and its current value to the edit screen.
					it.putExtra("name", "姓名");
					it.putExtra("value", loginInfo.getVipName());
					startActivityForResult(it, 10000);
				}
			}
		});
		layoutSex.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 点击性别
				if (userDetail != null) {
					Intent it = new Intent(PersonInfoActivity.this,
							PersonInfoSubmitActivity.class);
					it.putExtra("name", "性别");
					it.putExtra("value", txtSex.getText().toString());
					startActivityForResult(it, 10000);
				}
			}
		});
		layoutNO.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 点击身份证
				if (loginInfo != null) {
					Intent it = new Intent(PersonInfoActivity.this,
							PersonInfoSubmitActivity.class);
					it.putExtra("name", "身份证号");
					it.putExtra("value", loginInfo.getNo());
					startActivityForResult(it, 10000);
				}
			}
		});
		layoutMail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 点击电子邮箱
				if (loginInfo != null) {
					Intent it = new Intent(PersonInfoActivity.this,
							PersonInfoSubmitActivity.class);
					it.putExtra("name", "电子邮箱");
					it.putExtra("value", loginInfo.getMail());
					startActivityForResult(it, 10000);
				}
			}
		});
		layoutPhone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 点击联系电话
				if (userDetail != null) {
					Intent it = new Intent(PersonInfoActivity.this,
							PersonInfoSubmitActivity.class);
					it.putExtra("name", "联系电话");
					it.putExtra("value", userDetail.getPhoneNumber());
					startActivityForResult(it, 10000);
				}
			}
		});
		layoutAddress.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 点击通讯地址
				if (userDetail != null) {
					Intent it = new Intent(PersonInfoActivity.this,
							PersonInfoSubmitActivity.class);
					it.putExtra("name", "通讯地址");
					it.putExtra("value", userDetail.getAddress());
					startActivityForResult(it, 10000);
				}
			}
		});
		layoutBuy.setOnClickListener(new View.OnClickListener() {
 
			public void onClick(View v) {
				// 点击卷烟购买习惯调查
				if (userDetail != null) {
					Intent it = new Intent(PersonInfoActivity.this,
							PersonInfoBuyActivity.class);
					it.putExtra("name", "卷烟购买习惯调查");
					// Passes the whole userDetail entity instead of a single value, unlike the
					// other rows.
					it.putExtra("personInfoEntity", userDetail);
					startActivityForResult(it, 10000);
				}
			}
		});
	}

	private void initData() {
		// Shown on the calling thread before the worker starts. Only the handler hides it.
		showLoadingAnime(true);
		new Thread() {
			@Override
			public void run() {
				// Obtained before the try so that the finally block can always send it.
				Message msg = handler.obtainMessage();
				try {
					// 显示的数据用login接口的数据
					String urlLogin = WebService.getLoginUrl(userInfo.getUserCode(), userInfo.getUserPwd());
					String xmlLogin = Utility.getXMLString(urlLogin);
					List<List<String[]>> listLogin = Utility.parseXMLAttributeString(xmlLogin);
					// Only the last record of the response is kept. An empty response leaves loginInfo
					// as it was.
					for (int i = 0; i < listLogin.size(); i++) {
						loginInfo = PersonInfoEntity.getLoginPersonInfoEntity(listLogin.get(i));
					}
					// 需要调查表用User接口的数据
					String url = WebService.getUserInfo(userInfo.getUserId());
					String xml = Utility.getXMLString(url);
					List<List<String[]>> list = Utility.parseXMLAttributeString(xml);
					// The same rule applies here: the last record wins, and an empty response
					// leaves userDetail unchanged.
					for (int i = 0; i < list.size(); i++) {
						userDetail = PersonInfoEntity.getPersonInfoEntity(list.get(i));
					}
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Tests resultCode, not requestCode: the data is reloaded only when the child screen
		// returns the result code 10000.
		if (resultCode == 10000) {
			initData();
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Set in onResume, so the title is applied again whenever the screen comes back to the
		// foreground.
		setNavigationTitle("帐号信息");
	}
}
