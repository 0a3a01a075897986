/*
 * Asks for an account and a mobile number, sends them to the server to request a verification
 * code, and on success opens FindPwdStep2Activity with both values. The click listener validates
 * the fields and sets isLoading, nextStep does the request on a background thread, and handler
 * reports the outcome on the main thread and clears isLoading. A loading message always comes
 * first, then one result message.
 */
package com.lansatro.mobile.cmappconsu.main.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;

import java.util.List;

/**
 * 找回密码第一步----输入用户帐号和手机就
 *
 */

@SuppressLint("HandlerLeak")
public class FindPwdStep1Activity extends BaseActivity {

    @Override
    protected int getContentViewID() {
        return R.layout.find_pwd_step1;
    }

    @Override
    protected boolean getBtnBackStatus() {
        return true;
    }

    private EditText edt_userName, edt_mobile;
    private Button btn_nextStepBtn;

    @Override
    protected void initUI() {
        // Passes true unconditionally; this screen reads no Flag extra.
        isLevelThree(true);
        setNavigationTitle("找回密码");

        edt_userName = (EditText) this.findViewById(R.id.findPwd1_edt_userName);
        edt_mobile = (EditText) this.findViewById(R.id.findPwd1_edt_mobile);

        btn_nextStepBtn = (Button) this.findViewById(R.id.findPwd1_btn_nextStep);
        btn_nextStepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLoading){//waiting handle msg
                    // isLoading is only set and cleared on the main thread, so a second tap before
                    // the reply is ignored rather than starting another request.
                    return;
                }
                // The account is checked before the mobile number, so only the first missing field
                // is reported.
                if ("".equals(edt_userName.getText().toString())) {
                    Toast.makeText(FindPwdStep1Activity.this, "请输入您的账号", Toast.LENGTH_SHORT).show();
                } else if ("".equals(edt_mobile.getText().toString())) {
                    Toast.makeText(FindPwdStep1Activity.this, "请输入您的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    isLoading = true;
                    nextStep();
                }
            }
        });

    }

    private void nextStep() {

        new Thread() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_LOANDING);
                Message msg = handler.obtainMessage();
                try {
                    // A reply without SystemMsg keeps this failure.
                    msg.what = MSG_ERROR;
                    msg.obj = "数据获取失败";

                    String url = WebService.get_findPwd_sendValicode_url();

                    String userName = edt_userName.getText().toString();
                    String mobile = edt_mobile.getText().toString();

                    // Both inputs are escaped with htmlEncode, so a value such as a<b goes out as
                    // a&lt;b; email is always sent empty.
                    String params = "<UsUserInfo><userCode>" + TextUtils.htmlEncode(userName) + "</userCode>" +
                            "<mobilphone>" + TextUtils.htmlEncode(mobile) + "</mobilphone>" +
                            "<email></email>" +
                            "</UsUserInfo>";

                    String xml = Utility.putXmlObject(url, params);
                    List<List<String[]>> valuesData = Utility.parseXMLString(xml, "SystemMsg");
                    // Both stay "" when the matching pair is absent.
                    String code = "", sysMsg = "";
                    if (valuesData.size() > 0) {
                        List<String[]> valuesList = valuesData.get(0);
                        for (int j = 0; j < valuesList.size(); j++) {
                            String[] values = valuesList.get(j);
                            if (values[0].equalsIgnoreCase("code")) {
                                code = values[1];
                            } else if (values[0].equalsIgnoreCase("msg")) {
                                sysMsg = values[1];
                            }
                        }

                        // Only code "1" counts as success; for example code 0 with msg set to some
                        // text makes the toast show that text, and with no msg pair the toast is
                        // empty.
                        if ("1".equals(code)) {
                            msg.what = MSG_MOBILE_SUCCESS;
                            msg.obj = "您的验证码已发送至手机,请查收！!";
                        } else {
                            msg.what = MSG_ERROR;
                            msg.obj = sysMsg;
                        }
                    }
                } catch (Exception e) {
                    msg.what = MSG_ERROR;
                    msg.obj = "数据获取失败" + HsitException.dealException(e);
                } finally {
                    handler.sendMessage(msg);
                }
            }
        }.start();

    }

    /**
     * Values for msg.what; they only need to differ from each other.
     */
    private final int MSG_LOANDING = 0x00;
    private final int MSG_MOBILE_SUCCESS = 0x01;
    private final int MSG_ERROR = 0x02;
    /**
     * Guards against overlapping requests: true from the valid tap until handler gets
     * MSG_MOBILE_SUCCESS or MSG_ERROR.
     */
    private boolean isLoading = false;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOANDING:
                    showLoadingAnime(true);
                    break;
                case MSG_MOBILE_SUCCESS:
                    isLoading = false;
                    showLoadingAnime(false);
                    Toast.makeText(FindPwdStep1Activity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    Intent it = new Intent(FindPwdStep1Activity.this, FindPwdStep2Activity.class);
                    // The extras are read from the fields when the reply is handled, not taken
                    // from what nextStep sent.
                    it.putExtra("userName", edt_userName.getText().toString());
                    it.putExtra("mobile", edt_mobile.getText().toString());
                    // This screen stays on the back stack; no finish is called.
                    startActivity(it);
                    break;
                case MSG_ERROR:
                    // Cleared here as in the success case, so the user can correct the input and
                    // tap again.
                    isLoading = false;
                    showLoadingAnime(false);
                    Toast.makeText(FindPwdStep1Activity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        ;
    };


}
