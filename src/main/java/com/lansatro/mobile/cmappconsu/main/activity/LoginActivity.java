/*
 * Signs a user in with a card or staff number and a password, doing the network work on background
 * threads and applying the results through a main-thread Handler. login asks the server for
 * matching accounts. One item is one account, whose barcode is fetched by a second request.
 * Several items fill vipList and open a VipDialog; the code picked there replaces the number field
 * and runs beginLogin. No items means bad credentials. On success the Handler stores the typed
 * password on userInfo, may play a short sound, hides the keyboard, starts message polling, saves
 * the user and leaves the screen. userInfo and vipList are written by the worker threads and read
 * by the Handler after the result message arrives.
 */
package com.lansatro.mobile.cmappconsu.main.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.common.entity.UserInfo;
import com.lansatro.mobile.controls.dialog.VipDialog;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录页面
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity {
    private EditText edtCustCode; //卡号 工号
    private EditText edtPwd; //密码
    /**
     * Set by the worker thread before it sends MSG_LOAD_DATA_SUCCESS, then completed and saved by
     * the Handler.
     */
    private UserInfo userInfo;
    /**
     * Filled by login when more than one account matches, and handed to the VipDialog.
     */
    private List<UserInfo> vipList;

    // 定义Handler变量
    private final int MSG_LOANDING = 0;
    private final int MSG_LOAD_DATA_SUCCESS = 1;
    /**
     * A separate code for the multi-account case, which opens a picker instead of finishing the
     * login.
     */
    private final int MSG_LOAD_DATA_SUCCESS_VIP = 4;
    private final int MSG_ERROR = 2;

    // 加载中
    private boolean isLoading = false;

    @Override
    protected int getContentViewID() {
        return R.layout.login;
    }

    @Override
    protected boolean getBtnBackStatus() {
        return true;
    }

    @Override
    protected void initUI() {
        setNavigationTitle("登录");

        // The "Flag" extra decides the value passed to isLevelThree; it defaults to false when the
        // caller does not set it.
        boolean isLevelThree = getIntent().getBooleanExtra("Flag", false);
        isLevelThree(isLevelThree);

        edtCustCode = (EditText) findViewById(R.id.login_edtCustCode);
        edtPwd = (EditText) findViewById(R.id.login_edtPwd);
        // The list is created before any login can run, so the clear in login always has a list.
        vipList = new ArrayList<UserInfo>();

        Button btnLogin = (Button) findViewById(R.id.login_btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isLoading) {
                    //登录
                    if (edtCustCode.getText().toString().equals("") || edtPwd.getText().toString().equals("")) {
                        // One toast covers both empty cases, and the fields are not trimmed, so
                        // spaces count as input.
                        Toast.makeText(LoginActivity.this, "许可证号和密码不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        login();
                    }
                }
            }
        });

        //立即注册
        View btnRegister = findViewById(R.id.login_btnRegister);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(it);
            }
        });

        //忘记密码
        View btnForget = findViewById(R.id.login_btnForgetPW);
        btnForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(LoginActivity.this, FindPwdStep1Activity.class);
                startActivity(it);
            }
        });
    }


    /**
     * 登录
     */
    private void login() {
        new Thread() {
            public void run() {
                // The loading animation starts before the request, through the same Handler queue
                // as the result.
                handler.sendEmptyMessage(MSG_LOANDING);
                Message msg = handler.obtainMessage();
                try {
                    // Clearing first stops a repeated attempt from appending accounts to the
                    // earlier list.
                    vipList.clear();
                    String loginUrl = WebService.getLoginUrl(edtCustCode.getText().toString(), edtPwd.getText().toString());
                    String result = Utility.getXMLString(loginUrl);
                    // Each "item" element becomes a list of name/value pairs; the number of items
                    // decides the branch below.
                    List<List<String[]>> items = Utility.parseXMLAttributeString(result, "item");
                    // Exactly one matching account follows the single-user path.
                    if (items.size() > 0 && items.size() == 1) {

                        List<String[]> list = items.get(0);
                        userInfo = UserInfo.getUserInfo(list);

                        // An empty user id in the only item is treated as a wrong number or
                        // password.
                        if (userInfo.getUserId().equals("")) {
                            msg.what = MSG_ERROR;
                            msg.obj = "账号或者密码错误!";
                        } else {
                            // A second request fetches the user's details, and only the barcode is
                            // copied onto userInfo; if that reply has no records, get(0) throws
                            // and the catch reports a load failure.
                            String userInfoUrl = WebService.getUserInfo(userInfo.getUserId());
                            result = Utility.getXMLString(userInfoUrl);
                            List<List<String[]>> valueList = Utility.parseXMLAttributeString(result);
                            List<String[]> detailValues = valueList.get(0);
                            UserInfo detail = UserInfo.getUserInfo(detailValues);
                            userInfo.setBarCode(detail.getBarCode());
                            // No obj is set because the Handler's success branch reads userInfo,
                            // not the message.
                            msg.what = MSG_LOAD_DATA_SUCCESS;
                        }
                    } else {
                        //多个会员跳出弹框
                        if (items.size() > 1) {
                            // Each item becomes one entry for the picker; for example, three items
                            // give a vipList of size three.
                            for (int i = 0; i < items.size(); i++) {
                                List<String[]> list = items.get(i);
                                UserInfo us = UserInfo.getUserInfoVip(list);
                                vipList.add(us);
                            }
                            msg.what = MSG_LOAD_DATA_SUCCESS_VIP;
                        } else {
                            // Zero items from the server means the credentials matched nothing.
                            msg.what = MSG_ERROR;
                            msg.obj = "账号或者密码错误!";
                        }
                    }
                } catch (Exception ex) {
                    msg.what = MSG_ERROR;
                    msg.obj = "数据获取失败" + HsitException.dealException(ex);
                } finally {
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Built on the main thread, so each branch can update the UI directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOANDING:
                    showLoadingAnime(true);
                    break;
                case MSG_LOAD_DATA_SUCCESS:
                    showLoadingAnime(false);
                    // Guards the case where userInfo was never set, so the password can still be
                    // stored.
                    if (userInfo == null) {
                        userInfo = new UserInfo();
                    }
                    // The saved password is taken from the field as typed, not from the server
                    // reply.
                    userInfo.setUserPwd(edtPwd.getText().toString());

                    // The sound plays only when the app setting allows it.
                    if (CmConsuApp.getInstance().getSetting().isSoundOn()) {
                        playSound();
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // Hiding by the password field's window token closes the keyboard before the
                    // screen is left.
                    imm.hideSoftInputFromWindow(edtPwd.getWindowToken(), 0);
                    //开启定时拉取信息
                    startCheckNewMsg();
                    // Written after the password (and, for login, the barcode) are set, so the
                    // stored user includes them.
                    CmConsuApp.getInstance().getSetting().writeUser(userInfo);
                    Toast.makeText(LoginActivity.this, "登录成功!", Toast.LENGTH_SHORT).show();
                    goback();
                    break;
                case MSG_ERROR:
                    showLoadingAnime(false);
                    Toast.makeText(LoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case MSG_LOAD_DATA_SUCCESS_VIP:
                    showLoadingAnime(false);
                    // The chosen member code replaces the typed number, then login runs again
                    // through getCheckInLoginUrl, which accepts only a single item.
                    VipDialog<UserInfo> dialog = new VipDialog<UserInfo>(LoginActivity.this, edtCustCode, vipList, new VipDialog.VipLoginListener() {
                        @Override
                        public void getVipCode(String code) {
                            edtCustCode.setText(code);
                            // The field now holds the chosen member code, and the password is
                            // reused unchanged.
                            beginLogin();
                        }
                    });
                    dialog.show();
                    break;
            }
        }
    };

    //直接登录
    private void beginLogin() {
        // Unlike login, this does not clear vipList or fetch the detail record, so the saved user
        // has only what getUserInfo parsed from the item.
        new Thread() {
            public void run() {
                handler.sendEmptyMessage(MSG_LOANDING);
                Message msg = handler.obtainMessage();
                try {
                    String loginUrl = WebService.getCheckInLoginUrl(edtCustCode.getText().toString(), edtPwd.getText().toString());
                    String result = Utility.getXMLString(loginUrl);
                    List<List<String[]>> items = Utility.parseXMLAttributeString(result, "item");
                    // Here several items are also treated as an error; the picker is not offered
                    // again.
                    if (items.size() > 0 && items.size() == 1) {

                        List<String[]> list = items.get(0);
                        userInfo = UserInfo.getUserInfo(list);

                        if (userInfo.getUserId().equals("")) {
                            msg.what = MSG_ERROR;
                            msg.obj = "账号或者密码错误!";
                        } else {
                            msg.what = MSG_LOAD_DATA_SUCCESS;
                        }
                    } else {
                        msg.what = MSG_ERROR;
                        msg.obj = "账号或者密码错误!";
                    }
                } catch (Exception ex) {
                    msg.what = MSG_ERROR;
                    msg.obj = "数据获取失败" + HsitException.dealException(ex);
                } finally {
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }


    //region 登录音效
    private MediaPlayer mediaPlayer;
    /**
     * Playback volume of 0.2 on the 0 to 1 scale, used for both the left and right channels.
     */
    private final float BEEP_VOLUME = 0.2f;
    /**
     * Frees the player that finished playing once the clip ends.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.release();
        }
    };

    /**
     * 登录声音
     */
    private void playSound() {
        // Any earlier player is released and dropped, so each call builds a new MediaPlayer.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
            mediaPlayer.setOnCompletionListener(beepListener);

            // A raw resource sits inside the APK, so playback needs its descriptor plus start
            // offset and length to read just that slice.
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.login_voice);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                // prepare is synchronous and runs on the main thread here before start.
                mediaPlayer.prepare();
                mediaPlayer.start();
                file.close();
            } catch (IOException e) {
                // When loading fails, the player is released and cleared; the login itself goes on
                // without sound.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }
    //endregion
}
