/*
 * Collects a registration form, checks it on the UI thread and sends it from a background thread.
 * The checks run in a fixed order and only the first failure shows a toast. register builds an XML
 * body from the fields and puts it to the registration URL. It reads the code in the reply's
 * SystemMsg, and the handler reports the result and returns on success. isLoading is set before
 * the thread starts and cleared by the handler, so taps during a request are ignored.
 */
package com.lansatro.mobile.cmappconsu.main.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.common.entity.UserInfo;
import com.lansatro.mobile.controls.dialog.DatePickerDialogForXFZ;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;

import java.util.List;

@SuppressLint("HandlerLeak")
public class RegisterActivity extends BaseActivity {

	private EditText edtCustCode; // 手机号
	private EditText edtName; // 姓名
	private EditText edtNo; // 身份证号
	private EditText edtPwd;	//密码
	private EditText visitCode;//邀请码
	private Button registerBtn;// 注册
	private TextView deelText;//注册协议
	//读协议
	private CheckBox dellCheck;
	private RadioButton maleRadioButton;
	private DatePickerDialogForXFZ datePicker;

	
	/**
	 * Created on the first attempt and reused afterwards, with its fields overwritten each time.
	 */
	private UserInfo userInfo;//用户基本信息
	

	//常量
	private final int MSG_LOANDING = 0;
	/**
	 * MSG_REGISTER_SUCCESS and MSG_ERROR both hide the spinner and clear isLoading; MSG_ERROR
	 * shows its obj text.
	 */
	private final int MSG_REGISTER_SUCCESS = 1;
	private final int MSG_ERROR = 2;
	private boolean isLoading = false;
	/**
	 * Sex codes sent in the body; any state other than the male button being checked sends
	 * SEX_FEMALE.
	 */
	private final String SEX_MALE ="1";
	private final String SEX_FEMALE="2";

	
	/**
	 * Created when the activity object is constructed, so messages run on that thread's looper.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_LOANDING:
				showLoadingAnime(true);
				break;
			case MSG_REGISTER_SUCCESS:
				isLoading = false;
				showLoadingAnime(false);
				Toast.makeText(RegisterActivity.this, "注册成功!", Toast.LENGTH_SHORT).show();
				goback();
				break;
				
			case MSG_ERROR:
				isLoading = false;
				showLoadingAnime(false);
				Toast.makeText(RegisterActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
		
	@Override
	protected int getContentViewID() {
		return R.layout.register;
	}

	@Override
	protected boolean getBtnBackStatus() {
		return true;
	}


	@Override
	protected void initUI() {
		isLevelThree(true);
		setNavigationTitle("注册");

		edtCustCode = (EditText) findViewById(R.id.register_edt_custCode);
		edtName = (EditText) findViewById(R.id.register_edt_name);
		edtNo = (EditText) findViewById(R.id.register_edt_no);
		edtPwd = (EditText) findViewById(R.id.register_edt_Pwd);
		visitCode = (EditText) findViewById(R.id.register_edt_visite_code);
		registerBtn = (Button) findViewById(R.id.register_btnRegister);
		dellCheck = (CheckBox) findViewById(R.id.register_checkbox_read);
		maleRadioButton = (RadioButton) findViewById(R.id.male_rb);
		deelText = (TextView)findViewById(R.id.register_deel_text);
		
		//注册协议跳转
		deelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(RegisterActivity.this, RegisterDeelActivity.class);
				startActivity(it);
			}
		});
		
		

		// 注册
		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isLoading){
					if ("".equals(edtCustCode.getText().toString())) {
						Toast.makeText(RegisterActivity.this, "请输入手机号",
								Toast.LENGTH_SHORT).show();
					} else if(edtCustCode.getText().toString().length()<=10){
						Toast.makeText(RegisterActivity.this, "请输入11位手机号码",
								Toast.LENGTH_SHORT).show();
					}
					else if (edtName.getText().toString().equals("")) {
						Toast.makeText(RegisterActivity.this, "请输入姓名",
								Toast.LENGTH_SHORT).show();
					}
					else if (edtNo.getText().toString().length()!=18) {
						Toast.makeText(RegisterActivity.this, "请输入18位身份证号码",
								Toast.LENGTH_SHORT).show();
					}
					else if ("".equals(edtPwd.getText().toString())) {
						Toast.makeText(RegisterActivity.this, "请输入您的密码",
								Toast.LENGTH_SHORT).show();
					}else{
						boolean visitCodeEmpty = "".equals(visitCode.getText().toString());
						
						// The invite code may be empty; the agreement box is checked only after
						// every field passes.
						if(!dellCheck.isChecked()){
							Toast.makeText(RegisterActivity.this, "请先阅读<<客户端注册服务条款>>", Toast.LENGTH_SHORT).show();
						}else{
							isLoading = true;
							register();
						}
					}
				}
			}
		});
	}
	
	/**
	 * 注册
	 */
	private void register(){
		new Thread(){
			public void run() {
				//加载
				handler.sendEmptyMessage(MSG_LOANDING);
				
				// The loading message was queued before this one, so the spinner starts before any
				// result arrives.
				Message msg = handler.obtainMessage();
				
				if(userInfo==null){
					userInfo = new UserInfo();
				}
				userInfo.setUserName(edtName.getText().toString().trim());
				userInfo.setIdcardNumber(edtNo.getText().toString().trim());
				userInfo.setMobilphone(edtCustCode.getText().toString().trim());
				if(maleRadioButton.isChecked()){
					userInfo.setSex(SEX_MALE);
				}else{
					userInfo.setSex(SEX_FEMALE);
				}
				userInfo.setUserPwd(edtPwd.getText().toString().trim());
				// The phone number also serves as the user id and as userCode in the body.
				userInfo.setUserId(edtCustCode.getText().toString().trim());
				try {
					// A reply without SystemMsg keeps this failure.
					msg.what = MSG_ERROR;
					msg.obj = "数据获取失败";
					// The sex value goes in unescaped since it is always one of the two constants.
					String url = WebService.get_registerUser_url();
					// 用户输入需转义后再拼入XML
					String params = "<UsUserInfo><userPwd>"+TextUtils.htmlEncode(userInfo.getUserPwd())+"</userPwd><userName>"+TextUtils.htmlEncode(userInfo.getUserName())+"</userName>"+
					"<idcardNumber>"+TextUtils.htmlEncode(userInfo.getIdcardNumber())+"</idcardNumber><mobilphone>"+TextUtils.htmlEncode(userInfo.getMobilphone())+"</mobilphone>"+
							"<userCode>"+TextUtils.htmlEncode(userInfo.getMobilphone())+"</userCode><email></email><orgCode>13500100</orgCode><birthday></birthday><sex>"+userInfo.getSex()+"</sex>"+
							"<inviteYard>"+TextUtils.htmlEncode(visitCode.getText().toString().trim())+"</inviteYard></UsUserInfo>";
					String xmlResult = Utility.putXmlObject(url, params);
					
					List<List<String[]>> valuesData = Utility.parseXMLString(xmlResult, "SystemMsg");
					
					String code = "";
					String sysMsg = "";
					// With no SystemMsg element, msg keeps the failure set above.
					if(valuesData.size()>0){
						// Only the first SystemMsg is read; names match case-insensitively and a
						// later pair overwrites an earlier one.
						List<String[]> valuesList = valuesData.get(0);
						for(int j=0;j<valuesList.size();j++){
							String[] values = valuesList.get(j);
							if(values[0].equalsIgnoreCase("code")){
								code = values[1];
							}else if(values[0].equalsIgnoreCase("msg") ){
								sysMsg = values[1];
							}
							
						}
						// Only code "1" is success; any other code, or none, shows the msg text,
						// which stays empty if the reply had no msg.
						if("1".equals(code)){
							//注册成功
							msg.what = MSG_REGISTER_SUCCESS;
							msg.obj = "恭喜您,注册成功!";
						}else{
							msg.what = MSG_ERROR;
							msg.obj = sysMsg;
						}
					}
				}catch(Exception ex){
					msg.what = MSG_ERROR;
					// Network or parse failures add the exception detail to the failure text.
					msg.obj = "数据获取失败"+HsitException.dealException(ex);
				}finally{
					handler.sendMessage(msg);
				}
			};
		}.start();
	}
}
