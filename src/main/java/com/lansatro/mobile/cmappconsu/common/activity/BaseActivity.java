/*
 * Wraps every subclass screen in a shared frame: a navigation bar stacked above a layer that holds
 * the subclass layout, with a centred loading animation and a loading text drawn over that layout.
 * onCreate builds the frame in a fixed order: getContentViewID, then getBtnBackStatus, then
 * resetting the right button, then initUI. Subclasses can therefore rely on the frame's views from
 * initUI onward. Tab, menu, guide and version actions are not carried out here; they go out as
 * broadcasts carrying only an action string. The on-screen back button and the back key both pass
 * through the optional BaseInterface hook before goback.
 */
package com.lansatro.mobile.cmappconsu.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.main.activity.CmConsuApp;
import com.lansatro.mobile.cmappconsu.main.activity.LoginActivity;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.main.activity.MessageActivity;
import com.lansatro.mobile.controls.activity.AbsSubActivity;
import com.lansatro.mobile.controls.dialog.AlertDialog;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;

import java.util.List;

/**
 * 模板Activity
 */
public abstract class BaseActivity extends AbsSubActivity {

    /**
     * Root of the whole screen, passed to setContentView; onResume gives it focus.
     */
    private LinearLayout lLayout;
    private View navigationBar;
    private ImageView navTitleImg;
    private TextView navTitle;
    private ImageButton btnMessage;

    private View loadingAnime;
    private TextView loadingText;

    /**
     * Looked up from R.id.nav_more on first use and then cached, so both the create and reset
     * paths share one reference.
     */
    private ImageButton navigationBarImgBtn;

    /**
     * Stays null when the loading layout has no children; showLoadingAnime then only toggles
     * visibility.
     */
    private AnimationDrawable animation;
    /**
     * Kept in fields so createNavigationBarImgBtn can apply them, and so resetNavigationBarImgBtn
     * can restore them to their defaults.
     */
    private int navigationBarImgBtnSrcDrawableId;
    private View.OnClickListener rightBtnClickListener;

    /**
     * Written by both showLoadingText and showLoadingAnime, so the last call wins:
     * showLoadingAnime(true) followed by showLoadingText(false) leaves it false.
     */
    private boolean isLoading = false;

    /**
     * When true, goback skips the show-tab broadcast.
     */
    private boolean isLevelThree = false;
    /**
     * Chooses which broadcast the menu button sends; showMainMenu and hideMainMenu flip it before
     * sending.
     */
    public boolean isMenuHide = true;

    private boolean showOtherInMain = false;

    /**
     * Optional back hook: returning true lets goback run, false cancels it, and null means always
     * go back.
     */
    protected BaseInterface baseInterface;
    public interface BaseInterface {
        boolean onBackClick();
    }

    /**
     * Layout resource that fills the area below the navigation bar.
     */
    protected abstract int getContentViewID();
    protected abstract void initUI();
    /**
     * True gives a back button and a text title; false gives the menu button and the title image.
     * It is read several times during onCreate, so it should return the same value on each call.
     */
    protected abstract boolean getBtnBackStatus();

    /**
     * Call from initUI or later, because onCreate runs resetNavigationBarImgBtn just before initUI
     * and that clears any listener stored earlier. A null listener stores the icon id but shows
     * nothing.
     */
    protected void showNavigationImgBtnImgId(int resDrawableId, View.OnClickListener listener) {
        navigationBarImgBtnSrcDrawableId = resDrawableId;
        rightBtnClickListener = listener;
        createNavigationBarImgBtn();
    }
    private void createNavigationBarImgBtn() {
        if (rightBtnClickListener != null) {
            if (navigationBarImgBtn == null) {
                navigationBarImgBtn = (ImageButton) findViewById(R.id.nav_more);
            }
            // Unless showOtherNavBtnInMain was called first, the message button and the
            // placeholder are hidden, so the right slot holds only this button.
            if (!showOtherInMain) {
                btnMessage.setVisibility(View.GONE);
                findViewById(R.id.nav_temp).setVisibility(View.GONE);
            }
            navigationBarImgBtn.setImageResource(navigationBarImgBtnSrcDrawableId);
            navigationBarImgBtn.setVisibility(View.VISIBLE);
            navigationBarImgBtn.setOnClickListener(rightBtnClickListener);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the button keeps its space in the bar while hidden.
     */
    private void resetNavigationBarImgBtn() {
        if (navigationBarImgBtn == null) {
            navigationBarImgBtn = (ImageButton) findViewById(R.id.nav_more);
        }
        navigationBarImgBtn.setVisibility(View.INVISIBLE);
        navigationBarImgBtnSrcDrawableId = R.drawable.nav_msg_normal;
        rightBtnClickListener = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lLayout = new LinearLayout(this);
        lLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        lLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout rLayout = new RelativeLayout(this);
        rLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Inflated without a parent, so the root's own layout params are replaced here by
        // match_parent in both directions.
        View childView = View.inflate(this, getContentViewID(), null);
        childView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        navigationBar = View.inflate(this, R.layout.nav_layout, null);
        loadingAnime = View.inflate(this, R.layout.loading_anime, null);

        // Expects the loading layout's root to be a ViewGroup whose first child is an ImageView
        // holding an AnimationDrawable.
        ViewGroup viewGroup = (ViewGroup) loadingAnime;
        if (viewGroup.getChildCount() > 0) {
            ImageView imgView = (ImageView) viewGroup.getChildAt(0);
            animation = (AnimationDrawable) imgView.getDrawable();
        }

        // Vertical stack: the bar on top, and the content layer taking the remaining space.
        lLayout.addView(navigationBar);
        lLayout.addView(rLayout);

        if (childView != null) {
            rLayout.addView(childView);

            loadingText = new TextView(this);
            loadingText.setVisibility(View.GONE);
            loadingAnime.setVisibility(View.GONE);

            navTitle = (TextView) navigationBar.findViewById(R.id.nav_title);
            navTitleImg = (ImageView) navigationBar.findViewById(R.id.nav_title_img);
            // A back-style screen shows the text title; a menu-style screen shows the title image
            // instead.
            navTitleImg.setVisibility(getBtnBackStatus() ? View.GONE : View.VISIBLE);
            navTitle.setVisibility(getBtnBackStatus() ? View.VISIBLE : View.GONE);
            btnMessage = (ImageButton) navigationBar.findViewById(R.id.nav_message);
            btnMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets the icon to the normal state before routing. A null or empty userId
                    // opens the login screen; any other value opens the message list.
                    btnMessage.setImageResource(R.drawable.msg_normal);
                    String userId = CmConsuApp.getInstance().getSetting().getUserInfo().getUserId();
                    if (userId == null || "".equals(userId)) {
                        Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(BaseActivity.this, MessageActivity.class);
                        startActivity(intent);
                    }
                }
            });


            ImageButton btnBack = (ImageButton)navigationBar.findViewById(R.id.nav_back);
            btnBack.setVisibility(getBtnBackStatus() ? View.VISIBLE : View.GONE);
            btnBack.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Same hook rule as the back key on a screen opened with the
                            // fromSubActivity extra.
                            if (baseInterface != null) {
                                if (baseInterface.onBackClick()) {
                                    BaseActivity.this.goback();
                                }
                            } else {
                                BaseActivity.this.goback();
                            }
                        }
                    });

            ImageButton btnMenu = (ImageButton) navigationBar.findViewById(R.id.nav_menu);
            btnMenu.setVisibility(getBtnBackStatus() ? View.GONE : View.VISIBLE);
            btnMenu.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Toggles on the shared flag: the first tap sends show, and the next
                            // tap sends hide.
                            if (BaseActivity.this.isMenuHide) {
                                BaseActivity.this.showMainMenu();
                            } else {
                                BaseActivity.this.hideMainMenu();
                            }
                        }
                    });

            // One params object is shared by the animation and the text, so both are centred in
            // the content layer. They are added after childView, so they draw on top of it.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            loadingAnime.setLayoutParams(params);
            loadingText.setLayoutParams(params);
            loadingText.setTextSize(20);
            loadingText.setTextColor(Color.BLACK);
            loadingText.setText("正在加载数据...");
            rLayout.addView(loadingAnime);
            rLayout.addView(loadingText);

            setContentView(lLayout);
            // Back-style screens ask for the main tab to be hidden as soon as they are built.
            if (getBtnBackStatus()) {
                hideMainTab();
            }
            // Runs before initUI so a right button configured in initUI is not cleared afterwards.
            resetNavigationBarImgBtn();

            initUI();
        }
    }

    /**
     * Only affects later calls of showNavigationImgBtnImgId; views already hidden stay hidden.
     */
    public void showOtherNavBtnInMain() {
        showOtherInMain = true;
    }

    /**
     * Shows the shared new-message flag on the icon. Needs onCreate to have run, since btnMessage
     * is set there.
     */
    public void setNewMsg() {
        btnMessage.setImageResource(MainActivity.hasNewMsg ? R.drawable.msg_new : R.drawable.msg_normal);
    }

    protected void isLevelThree(boolean isThree) {
        this.isLevelThree = isThree;
    }

    /**
     * Each of these helpers sends an implicit broadcast carrying only an action string. The effect
     * depends entirely on whichever receivers listen for that action.
     */
    protected void showMainTab() {
        Intent mIntent = new Intent("action_cmappconsu_show_tab");
        sendBroadcast(mIntent);
    }

    protected void hideMainTab() {
        Intent mIntent = new Intent("action_cmappconsu_hide_tab");
        sendBroadcast(mIntent);
    }

    protected void gotoIntroMain() {
        Intent mIntent = new Intent("action_cmappconsu_check_go_to_intro");
        sendBroadcast(mIntent);
    }

    /**
     * The flag is set before sending, so the menu button's next tap sends the opposite action
     * whether or not anything receives this one.
     */
    protected void showMainMenu() {
        this.isMenuHide = false;
        Intent mIntent = new Intent("action_cmappconsu_show_menu");
        sendBroadcast(mIntent);
    }

    protected void hideMainMenu() {
        this.isMenuHide = true;
        Intent mIntent = new Intent("action_cmappconsu_hide_menu");
        sendBroadcast(mIntent);
    }

    protected void showNavBar(boolean isShow) {
        if (navigationBar != null) {
            navigationBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    protected void setNavigationTitle(String title) {
        if (navTitle != null) {
            navTitle.setText(title);
        }
    }

    /**
     * The null check lets this run before onCreate; only the flag changes then.
     */
    protected void showLoadingText(boolean isShow) {
        isLoading = isShow;
        if (loadingText != null) {
            loadingText.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Unlike the boolean overload, this needs onCreate to have created loadingText.
     */
    protected void showLoadingText(String msg) {
        loadingText.setText(msg);
        showLoadingText(true);
    }

    /**
     * Starting and stopping the frame animation follows visibility, so a hidden loader does not
     * keep animating.
     */
    protected void showLoadingAnime(boolean isShow) {
        isLoading = isShow;
        if (loadingAnime != null) {
            loadingAnime.setVisibility(isShow ? View.VISIBLE : View.GONE);
            if (animation != null) {
                if (isShow) {
                    animation.start();
                } else {
                    animation.stop();
                }
            }
        }
    }

    /**
     * 获得软件版本信息 1得到versionCode ； 2得到versionName
     */
    public static String getAppVersionInfo(Context context, int type) {
        // Returned unchanged when the package lookup fails or the type is neither 1 nor 2. For
        // type 1, a versionCode of 12 comes back as "12".
        String result = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    0);
            switch (type) {
                case 1:
                    result = String.valueOf(info.versionCode);
                    break;
                case 2:
                    result = info.versionName;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Runs on a new thread because it makes a network call. modCode, operateId, the user id and
     * the versionName are inserted into the XML body as given. The outcome is only printed, and
     * nothing reports it back to the caller.
     */
    protected void uploadUseLog(final String modCode, final String operateId) {
        new Thread() {
            public void run() {
                try {
                    String userId = CmConsuApp.getInstance().getSetting()
                            .getUserInfo().getUserId();
                    String versionNo = getAppVersionInfo(BaseActivity.this, 2);
                    String param = "<StartUp><appType>2</appType><versionNo>"
                            + versionNo + "</versionNo><modCode>" + modCode
                            + "</modCode><operateId>" + operateId
                            + "</operateId><userId>" + userId
                            + "</userId></StartUp>";
                    String url = WebService.getSaveUsedPagesUrl();
                    List<List<String[]>> valuesData = Utility.parseXMLString(
                            Utility.putXmlObject(url, param), "SystemMsg");

                    // Only the first SystemMsg record is read. Each String[] is a name/value pair,
                    // and the last pair named "code" (in any letter case) wins. A code of "1"
                    // counts as success; anything else, including no code pair, counts as failure.
                    if (valuesData.size() > 0) {
                        List<String[]> valuesList = valuesData.get(0);
                        String[] values;

                        String sysCode = "";
                        for (int j = 0; j < valuesList.size(); j++) {
                            values = valuesList.get(j);
                            if (values[0].equalsIgnoreCase("code")) {
                                sysCode = values[1];
                            }
                        }
                        if (sysCode.equals("1")) {
                            System.out.println("------------ modCode = "
                                    + modCode + ", operateId = " + operateId
                                    + "   上传成功");
                        } else {
                            System.out.println("------------ modCode = "
                                    + modCode + ", operateId = " + operateId
                                    + "   上传失败");
                        }
                    }
                } catch (Exception ex) {
                    // Every exception ends the thread after logging, so a failed upload never
                    // reaches the UI.
                    System.out.println(HsitException.dealException(ex));
                }
            }
        }.start();
    }

    @Override
    protected void onResume() {
        // Refreshes the message icon each time the screen comes back, from the static flag on
        // MainActivity.
        setNewMsg();
        super.onResume();
        // Moves focus to the root so no child view keeps it when the screen resumes.
        lLayout.setFocusable(true);
        lLayout.setFocusableInTouchMode(true);
        lLayout.requestFocus();
    }

    protected boolean isLoading() {
        return isLoading;
    }

    protected void checkNewVersion() {
        Intent mIntent = new Intent("action_cmappconsu_check_new_version");
        sendBroadcast(mIntent);
    }

    protected void startCheckNewMsg() {
        Intent mIntent = new Intent("action_cmappconsu_check_new_msg_version");
        sendBroadcast(mIntent);
    }

    protected void showGuideView() {
        Intent mIntent = new Intent("action_cmappconsu_show_guide");
        sendBroadcast(mIntent);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Only the first back press is handled here; repeats from a held key and all other keys go
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            String fromSubActivity = getIntent().getStringExtra("fromSubActivity");
            // No fromSubActivity extra marks a top-level screen. Back then either asks before
            // finishing, or, while MainActivity.isGoToAD is set, clears that flag and broadcasts
            // the hide action instead.
            if (fromSubActivity == null || fromSubActivity.equals("")) {

                if (!MainActivity.isGoToAD) {
                    final AlertDialog alert = new AlertDialog(this);
                    alert.setMessage("是否要退出程序？");
                    alert.setCancelable(true);
                    // Only a confirm button is set; being cancelable, the dialog is dismissed by
                    // back or an outside tap without finishing.
                    alert.setButton1("确定", new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    alert.show();
                } else {
                    MainActivity.isGoToAD = false;
                    Intent mIntent = new Intent("action_cmappconsu_hide_ad");
                    sendBroadcast(mIntent);
                }
            } else {
                if (baseInterface != null) {
                    if (baseInterface.onBackClick()) {
                        goback();
                    }
                } else {
                    goback();
                }
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    public void goback() {
        // Shows the main tab again after leaving, unless this screen was marked as level three.
        // Sent before the screen gone back to resumes, so that one can hide the tab again.
        if (!isLevelThree) {
            showMainTab();
        }
        super.goback();
        System.gc();
    }
}
