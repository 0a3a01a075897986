/*
 * Settings screen with a sound toggle whose icon follows the stored sound setting. The other rows
 * share one click handler that routes to password change, guide, service call, feedback, version
 * check, the about page or logout. Password change and feedback first require a stored user id,
 * and send the user to login otherwise. Dialing the service number goes through reflection into
 * the telephony service, and any failure is reported as a toast through the handler.
 */
package com.lansatro.mobile.cmappconsu.mine.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.common.entity.UserInfo;
import com.lansatro.mobile.cmappconsu.main.activity.AboutUsActivity;
import com.lansatro.mobile.cmappconsu.main.activity.CmConsuApp;
import com.lansatro.mobile.cmappconsu.main.activity.FeedBackActivity;
import com.lansatro.mobile.cmappconsu.main.activity.LoginActivity;
import com.lansatro.mobile.cmappconsu.main.activity.UpdatePwdActivity;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;

import java.lang.reflect.Method;

/**
 * 设置
 */
@SuppressLint("HandlerLeak")
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept apart from 0, the default what of an obtained message, so a message posted without
     * setting what is ignored by the handler.
     */
    private static final int MSG_ERR = -1;// 错误信息提示

    @Override
    protected boolean getBtnBackStatus() {
        return true;
    }

    @Override
    protected int getContentViewID() {
        return R.layout.setting;
    }

    /**
     * Sets the icon only and leaves the stored state untouched.
     */
    private void initSoundStateIcon(ImageView imageView) {

        if (CmConsuApp.getInstance().getSetting().isSoundOn()) {
            imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.setting_music_on));
        } else {
            imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.setting_music_off));
        }

    }

    /**
     * 切换声音状态
     */
    private void setSoundState(ImageView imageView) {
        // Flips the stored sound flag and swaps the icon to match the new state.
        if (CmConsuApp.getInstance().getSetting().isSoundOn()) {
            CmConsuApp.getInstance().getSetting().setSoundState(false);
            imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.setting_music_off));
        } else {
            imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.setting_music_on));
            CmConsuApp.getInstance().getSetting().setSoundState(true);
        }
    }

    @Override
    protected void initUI() {

        setNavigationTitle("设置");

        // 设置播放音乐图标状态
        ImageView imgMusic = (ImageView) this.findViewById(R.id.setting_music_img);
        imgMusic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageView imgVi = (ImageView) v;
                setSoundState(imgVi);
            }
        });

        findViewById(R.id.setting_password).setOnClickListener(this);
        findViewById(R.id.setting_help).setOnClickListener(this);
        findViewById(R.id.setting_about_us).setOnClickListener(this);
        findViewById(R.id.setting_service).setOnClickListener(this);
        findViewById(R.id.setting_suggestion).setOnClickListener(this);
        findViewById(R.id.setting_version).setOnClickListener(this);
        findViewById(R.id.setting_btnLogout).setOnClickListener(this);

        // The handler must exist before dial can run from a click, because dial posts to it.
        initHandler();
        uploadUseLog("WD", "SZ");
    }

    /**
     * 初始化handler
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only MSG_ERR shows anything. Other codes, including the 0 left by a successful
                // dial, fall through silently.
                switch (msg.what) {
                case MSG_ERR:
                    Toast.makeText(SettingActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.setting_password:

            String userId = CmConsuApp.getInstance().getSetting().getUserInfo().getUserId();
            // A null or empty user id counts as not logged in, so the user is sent to
            // LoginActivity instead of the password screen.
            if (userId == null || "".equals(userId)) {
                Toast.makeText(SettingActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(SettingActivity.this, UpdatePwdActivity.class);
                startActivity(intent);
            }

            break;
        case R.id.setting_help:
            showGuideView();
            break;
        case R.id.setting_service:

            // The number dialed is whatever text the service-phone view currently shows.
            TextView tv = (TextView) findViewById(R.id.setting_phone_number);
            dial(tv.getText().toString());

            break;
        case R.id.setting_suggestion:

            String userId1 = CmConsuApp.getInstance().getSetting().getUserInfo().getUserId();
            // Same login check as the password row; only a non-empty user id opens feedback.
            if (userId1 == null || "".equals(userId1)) {
                Toast.makeText(SettingActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(SettingActivity.this, FeedBackActivity.class);
                intent.putExtra("Flag", true);
                startActivity(intent);
            }

            break;
        case R.id.setting_version:

            checkNewVersion();

            break;
        case R.id.setting_about_us:
            Intent intent = new Intent(SettingActivity.this, AboutUsActivity.class);
            intent.putExtra("Flag", true);
            startActivity(intent);
            break;
        case R.id.setting_btnLogout:
            // Logging out replaces the stored user with a new UserInfo, so later login checks read
            // its user id instead of the old one.
            CmConsuApp.getInstance().getSetting().writeUser(new UserInfo());
            gotoIntroMain();
            showMainTab();
            break;
        default:
            break;
        }

    }

    private Handler handler;

    /**
     * 打电话
     */
    private void dial(String number) {
        // The message is posted in finally on every call. On success msg.what stays 0, which the
        // handler ignores, so only a failure produces a toast.
        Message msg = handler.obtainMessage();
        try {
            // 反射调取拨打电话的方法
            Method getITelephonyMethod = TelephonyManager.class.getDeclaredMethod("getITelephony", (Class[]) null);
            getITelephonyMethod.setAccessible(true);

            TelephonyManager phoneMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

            Object iTelephony = getITelephonyMethod.invoke(phoneMgr, (Object[]) null);

            Method dial = iTelephony.getClass().getDeclaredMethod("dial", String.class);

            dial.invoke(iTelephony, number);
        } catch (Exception e) {
            msg.what = MSG_ERR;
            msg.obj = "<消息> 调用拨号失败：" + HsitException.dealException(e);
        } finally {
            handler.sendMessage(msg);
        }

    }

    @Override
    public void onResume() {
        hideMainTab();

        // 设置播放音乐图标状态
        ImageView imgMusic = (ImageView) this.findViewById(R.id.setting_music_img);
        // Re-reads the stored flag on every resume, so the icon matches the setting whenever the
        // screen returns.
        initSoundStateIcon(imgMusic);

        super.onResume();
    }
}
