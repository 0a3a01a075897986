/*
 * Checks the verification code and the two new-password fields on the main thread, then posts a
 * password change from a background thread. The user name and mobile number are read from the
 * launching Intent's "userName" and "mobile" extras, and the user name is sent as the account's
 * userCode. The worker thread reports through one Handler, first with MSG_LOANDING to start the
 * loading animation and then with a single result message. On success the Handler shows a toast
 * and sends the user back to the home tab.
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
 * Second step of password recovery. It checks the code and new-password fields locally, posts the
 * change, and returns to the home tab when the server accepts it.
 */
@SuppressLint("HandlerLeak")
public class FindPwdStep2Activity extends BaseActivity {
    private EditText edt_valiCode; // 验证码
    private EditText edt_newPwd; // 新密码
    private EditText edt_newPwd2; // 重复新密码
    private Button btn_complete; // 完成

    public String str_mobile; // 手机号
    private String str_userName; // 用户名

    // 定义Handler变量
    private final int MSG_LOANDING = 0;
    /**
     * Message codes for handler: update sends MSG_LOANDING first and then one of these two; only
     * MSG_VALIDATE_SUCCESS navigates away, while MSG_ERROR just toasts.
     */
    private final int MSG_VALIDATE_SUCCESS = 1;
    private final int MSG_ERROR = 2;

    // 加载中
    private boolean isLoading = false;

    @Override
    protected int getContentViewID() {
        return R.layout.find_pwd_step2;
    }

    @Override
    protected boolean getBtnBackStatus() {
        return true;
    }

    @Override
    protected void initUI() {
        isLevelThree(true);
        setNavigationTitle("找回密码");
        edt_valiCode = (EditText) findViewById(R.id.findPwd2_edt_valicode); // 验证码
        edt_newPwd = (EditText) findViewById(R.id.findPwd2_edt_new_pwd1); // 新密码
        edt_newPwd2 = (EditText) findViewById(R.id.findPwd2_edt_new_pwd2); // 重复新密码

        btn_complete = (Button) findViewById(R.id.findPwd2_btn_complete);

        // Extras are read once here; if the caller left one out, the field stays null.
        Intent it = super.getIntent();
        str_userName = it.getStringExtra("userName");
        str_mobile = it.getStringExtra("mobile");

        btn_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing while isLoading is true. Otherwise the checks run in order
                // (code, new password, repeat, match) and stop at the first failure, so each tap
                // shows one toast.
                if (!isLoading) {
                    // Only an exactly empty field fails; whitespace such as "  " is not trimmed
                    // and passes.
                    if ("".equals(edt_valiCode.getText().toString())) {
                        Toast.makeText(FindPwdStep2Activity.this, "请输入您手机收到的验证码", Toast.LENGTH_SHORT).show();
                    } else if ("".equals(edt_newPwd.getText().toString())) {
                        Toast.makeText(FindPwdStep2Activity.this, "请输入您的新密码", Toast.LENGTH_SHORT).show();
                    } else if ("".equals(edt_newPwd2.getText().toString())) {
                        Toast.makeText(FindPwdStep2Activity.this, "请重复输入您的新密码", Toast.LENGTH_SHORT).show();
                    } else if (!edt_newPwd.getText().toString().equals(edt_newPwd2.getText().toString())) {
                        // Fields are compared exactly, so "abc" and "abd", or "abc" and "abc ",
                        // are rejected here.
                        Toast.makeText(FindPwdStep2Activity.this, "您两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                    } else {
                        update();
                    }
                }
            }
        });
    }

    /**
     * The Handler is created with the activity on the main thread and bound to its Looper, so
     * handleMessage runs where toasts and views may be touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOANDING:
                    showLoadingAnime(true);
                    break;
                case MSG_VALIDATE_SUCCESS:
                    showLoadingAnime(false);
                    // obj carries the text that update put on the result message.
                    Toast.makeText(FindPwdStep2Activity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    // 跳转成功后回到推荐标签的首页，显示底栏
                    gotoIntroMain();
                    showMainTab();
                    break;
                case MSG_ERROR:
                    showLoadingAnime(false);
                    Toast.makeText(FindPwdStep2Activity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    // 密码修改
    private void update() {

        // The request runs on its own thread because Android rejects network calls on the main
        // thread.
        new Thread() {
            @Override
            public void run() {
                // Both messages go to the same Handler queue, so the loading state is shown before
                // the result is handled.
                handler.sendEmptyMessage(MSG_LOANDING);
                // The result message is filled in the try or catch and sent once from the finally
                // block.
                Message msg = handler.obtainMessage();

                try {
                    // A reply without SystemMsg keeps this failure.
                    msg.what = MSG_ERROR;
                    msg.obj = "数据获取失败";
                    String url = WebService.get_findPwd_updatePwd_url();
                    // 用户输入的内容需转义后再拼入XML
                    String params = "<UsUserInfo><userCode>" + str_userName + "</userCode><checkNo>"
                            + TextUtils.htmlEncode(edt_valiCode.getText().toString()) + "</checkNo><userPwd>"
                            + TextUtils.htmlEncode(edt_newPwd.getText().toString()) + "</userPwd></UsUserInfo>";
                    // The request body is the XML built above; the reply string is parsed next.
                    String xmlString = Utility.putXmlObject(url, params);
                    // Each SystemMsg record comes back as name/value pairs, with the name in index
                    // 0 and the value in index 1; only the first record is read.
                    List<List<String[]>> valuesData = Utility.parseXMLString(xmlString, "SystemMsg");
                    // With no SystemMsg record, the preset failure text is sent.
                    if (valuesData.size() > 0) {
                        List<String[]> valuesList = valuesData.get(0);

                        String code = "";
                        String sysMsg = "";

                        // Names match case-insensitively, and a later pair with the same name
                        // overwrites an earlier one.
                        for (int j = 0; j < valuesList.size(); j++) {
                            String values[] = valuesList.get(j);
                            if (values[0].equalsIgnoreCase("code")) {
                                code = values[1];
                            } else if (values[0].equalsIgnoreCase("msg")) {
                                sysMsg = values[1];
                            }
                        }

                        // Only a code of exactly "1" counts as success; "0", or no code at all
                        // (still ""), shows the server's msg text, which may be empty.
                        if ("1".equals(code)) {
                            msg.what = MSG_VALIDATE_SUCCESS;
                            msg.obj = "密码修改成功!";
                        } else {
                            msg.what = MSG_ERROR;
                            msg.obj = sysMsg;
                        }
                    }
                } catch (Exception ex) {
                    msg.what = MSG_ERROR;
                    // The text from dealException is appended to the generic failure message.
                    msg.obj = "数据获取失败" + HsitException.dealException(ex);
                } finally {
                    // Sending from finally means the loading animation is turned off even when the
                    // request throws.
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }
}
