/*
 * Lets the signed-in user change their password. initUI wires three password fields and a submit
 * button in the navigation bar. The click listener checks the fields on the main thread and then
 * calls validateOldPwd, which runs two network calls on a background thread: it first asks the
 * server to validate the old password, then sends the new one as XML. Every outcome reaches
 * handler as one Message. handler shows or hides the loading animation and toasts the result text;
 * on success it also saves the new password into the stored UserInfo and goes back.
 */
package com.lansatro.mobile.cmappconsu.main.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.common.entity.UserInfo;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;

import java.util.List;

/**
 * 密碼更改頁面
 */
@SuppressLint("HandlerLeak")
public class UpdatePwdActivity extends BaseActivity{

	/**
	 * These what codes are shared by the worker thread and handler. MSG_LOANDING is always sent
	 * first, followed by exactly one MSG_UPDATE_SUCCESS or MSG_ERROR.
	 */
	private final int MSG_LOANDING = 0;
	private final int MSG_UPDATE_SUCCESS = 1;
	private final int MSG_ERROR = 2;
	
	private EditText edt_oldPwd;
	private EditText edt_newPwd1;
	private EditText edt_newPwd2;
	
	private boolean isLoading = false;
	
	@Override
	protected int getContentViewID() {
		return R.layout.update_pwd;
	}

	@Override
	protected boolean getBtnBackStatus() {
		return true;
	}

	@Override
	protected void initUI() {
		this.setNavigationTitle("修改密码");
		this.isLevelThree(true);
		this.showNavigationImgBtnImgId(R.drawable.btn_update_pwd_submit, new UpdatePwdActivity.RightNavigateBtnClickListener());
		
		this.edt_oldPwd = (EditText)this.findViewById(R.id.updatePwd_edt_oldPwd);
		this.edt_newPwd1 = (EditText)this.findViewById(R.id.updatePwd_edt_newPwd1);
		this.edt_newPwd2 = (EditText)this.findViewById(R.id.updatePwd_edt_newPwd2);
	}
	
	/**
	 * The checks run in order and stop at the first failure. Any empty field gives the
	 * incomplete-input toast; after that, the two new fields must match. Only when every check
	 * passes does validateOldPwd start. Text is not trimmed, so a field holding only spaces counts
	 * as filled.
	 */
	private class RightNavigateBtnClickListener implements View.OnClickListener{
		public void onClick(View v) {
			if ("".equals(edt_oldPwd.getText().toString())) {
				Toast.makeText(UpdatePwdActivity.this, "您的信息填写不全，无法更改密码", Toast.LENGTH_SHORT).show();
			}else if ("".equals(edt_newPwd1.getText().toString())) {
				Toast.makeText(UpdatePwdActivity.this, "您的信息填写不全，无法更改密码", Toast.LENGTH_SHORT).show();
			}else if ("".equals(edt_newPwd2.getText().toString())) {
				Toast.makeText(UpdatePwdActivity.this, "您的信息填写不全，无法更改密码", Toast.LENGTH_SHORT).show();
			}else if (!edt_newPwd1.getText().toString().equals(edt_newPwd2.getText().toString())) {
				Toast.makeText(UpdatePwdActivity.this, "您输入的新密码和确认密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
			}else {
				validateOldPwd();
			}
		}
	}
	
	/**
	 * 验证旧密码是否正确
	 * */
	private void validateOldPwd() {
		new Thread(){
			public void run() {
				// The loading message is queued before the result message, so handler always shows
				// the animation before it handles the outcome.
				handler.sendEmptyMessage(MSG_LOANDING);
				Message msg = handler.obtainMessage();
				try {
					// A reply without SystemMsg keeps this failure.
					msg.what = MSG_ERROR;
					msg.obj = "数据获取失败";
					UserInfo userInfo = CmConsuApp.getInstance().getSetting().getUserInfo();
					System.out.println(userInfo);
					System.out.println("==="+userInfo.getUserId());
					//验证旧密码
					String validateUrl = WebService.get_updatePwd_validate_url();
					// The old password goes into a URL path segment, so Uri.encode percent-encodes
					// it; for example "a/b" becomes "a%2Fb" and cannot split the path.
					validateUrl += "/userId/"+userInfo.getUserId()+"/userPwd/"+Uri.encode(edt_oldPwd.getText().toString());
					String validateXml = Utility.getXMLString(validateUrl);
					List<List<String[]>> valuesData = Utility.parseXMLAttributeString(validateXml, "item");
					String userId = "";
					// The old password counts as valid only when the first parsed item has a
					// userId equal to the signed-in user's id, ignoring case. An empty result, or
					// a userId that is missing or different, gives the wrong-old-password error.
					if (valuesData.size()>0) {
						List<String[]> values = valuesData.get(0);
						for (int j = 0; j < values.size(); j++) {
							String[] value = values.get(j);
							if (value[0].equalsIgnoreCase("userId"))
								userId = value[1];
						}
						
						if (userId.equalsIgnoreCase(userInfo.getUserId())) {
							//修改登录密码
							final String url = WebService.get_updatePwd_url();
							// TextUtils.htmlEncode escapes characters such as < and & before they
							// go into the hand-built XML body; for example "a<b" is sent as
							// "a&lt;b".
							final String params = "<Login><userId>"+userInfo.getUserId()+"</userId><userPwd>"+TextUtils.htmlEncode(edt_newPwd1.getText().toString())+"</userPwd></Login>";
							String xml = Utility.putXmlObject(url, params);
							System.out.println("updateXml==="+xml);
							valuesData = Utility.parseXMLString(xml, "SystemMsg");
							
							if (valuesData.size() > 0) {
								values = valuesData.get(0);
								String code = "";
								String sysMsg = "";
								for (int j = 0; j < values.size(); j++) {
									String[] value = values.get(j);
									if (value[0].equalsIgnoreCase("code")) {
										code = value[1];
									}else if (value[0].equalsIgnoreCase("msg")) {
										sysMsg = value[1];
									}
								}
								// Only a code of exactly "1" means success. Any other code reports
								// the server's msg text, which stays empty if the reply had no msg
								// element.
								if ("1".equals(code)) {
									msg.what = MSG_UPDATE_SUCCESS;
									msg.obj = "密码修改成功";
								}else {
									msg.what = MSG_ERROR;
									msg.obj = sysMsg;
								}
							}
						}else {
							msg.what = MSG_ERROR;
							msg.obj = "旧密码有误";
						}
					}else{
						msg.what = MSG_ERROR;
						msg.obj = "旧密码有误";
					}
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
	 * The handler is created as a field while the activity is being built on the main thread.
	 * handleMessage therefore runs on the UI thread, where touching views and showing toasts is
	 * allowed.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_ERROR:
				showLoadingAnime(false);
				Toast.makeText(UpdatePwdActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case MSG_UPDATE_SUCCESS:
				showLoadingAnime(false);
				// 本地保存的密码随之更新（个人信息页用它重新登录）
				UserInfo user = CmConsuApp.getInstance().getSetting().getUserInfo();
				// The new password is read again from the field when the message is handled; the
				// message itself does not carry it.
				user.setUserPwd(edt_newPwd1.getText().toString());
				CmConsuApp.getInstance().getSetting().writeUser(user);
				Toast.makeText(UpdatePwdActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				goback();
				break;
			case MSG_LOANDING:
				showLoadingAnime(true);
				break;
			default:
				break;
			}
		};
	};

}
