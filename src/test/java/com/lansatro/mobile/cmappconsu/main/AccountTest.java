/*
 * Exercises the account features under Robolectric from App.launch onward: log in, register,
 * password recovery and change, messages, feedback, settings, about, activity web pages and usage
 * logging. Backend.start gives access to the backend's tables. The tests use it to read what the
 * app sent, such as issued codes, feedback rows, read flags and page logs. Through the emptyReply
 * table it also makes one named service method answer without SystemMsg while withEmptyReply runs.
 * stored reads the logged-in member from CmConsuApp's settings, so outcomes are checked where the
 * app keeps them. Toasts are reset before actions whose toast is checked, so a stale message
 * cannot satisfy a wait.
 */
package com.lansatro.mobile.cmappconsu.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.App;
import com.lansatro.mobile.cmappconsu.common.entity.UserInfo;
import com.lansatro.mobile.cmappconsu.intro.activity.IntroMainActivity;
import com.lansatro.mobile.cmappconsu.intro.entity.Intro;
import com.lansatro.mobile.cmappconsu.main.activity.AboutUsActivity;
import com.lansatro.mobile.cmappconsu.main.activity.CmConsuApp;
import com.lansatro.mobile.cmappconsu.main.activity.FeedBackActivity;
import com.lansatro.mobile.cmappconsu.main.activity.FindPwdStep1Activity;
import com.lansatro.mobile.cmappconsu.main.activity.FindPwdStep2Activity;
import com.lansatro.mobile.cmappconsu.main.activity.LoginActivity;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.main.activity.MessageActivity;
import com.lansatro.mobile.cmappconsu.main.activity.MessageDetailActivity;
import com.lansatro.mobile.cmappconsu.main.activity.RegisterActivity;
import com.lansatro.mobile.cmappconsu.main.activity.RegisterDeelActivity;
import com.lansatro.mobile.cmappconsu.main.activity.UpdatePwdActivity;
import com.lansatro.mobile.cmappconsu.main.activity.WebViewActivity;
import com.lansatro.mobile.cmappconsu.main.entity.Notice;
import com.lansatro.mobile.cmappconsu.mine.activity.SettingActivity;
import com.lansatro.mobile.controls.wheel.xfz.WheelView4Xfz;
import com.lansatro.mobile.rykForConsumer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;

/** The account jobs, each from the launcher through the real screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    // ---- log in

    @Test
    public void loginStoresTheMemberWithItsBarCodeAndGoesBack() throws Exception {
        // The media provider is installed before launch, so every player prepared later in the
        // test is counted.
        AtomicInteger sounds = countSounds();
        MainActivity main = App.launch();
        App.logIn(openLogin(main), "13800000001", "123456");
        App.waitFor("back on the home tab", () -> main.getCurrentActivity() instanceof IntroMainActivity);

        // The success toast is read only after the return to the home tab, by which point the
        // login has finished.
        assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
        UserInfo user = stored();
        assertEquals("1001", user.getUserId());
        assertEquals("6901028001001", user.getBarCode());
        assertEquals("123456", user.getUserPwd());
        // The sound setting starts off, so a normal login prepares no player and the count stays
        // 0.
        assertEquals("the sound is off by default", 0, sounds.get());
    }

    @Test
    public void loginRefusesAnEmptyFieldAndAWrongPassword() throws Exception {
        MainActivity main = App.launch();
        LoginActivity login = openLogin(main);
        // An empty password is refused before any request, so the toast is asserted without
        // waiting.
        App.logIn(login, "13800000001", "");
        assertEquals("许可证号和密码不能为空", ShadowToast.getTextOfLatestToast());

        App.logIn(login, "13800000001", "654321");
        // A wrong password is refused by the server, so its toast is awaited. The member stored
        // afterwards has an empty user id, not a null one.
        waitForToast("账号或者密码错误!");
        App.screen(main, LoginActivity.class);
        assertEquals("", stored().getUserId());
    }

    @Test
    public void anAccountWithSeveralMemberCodesLogsInWithThePickedOne() throws Exception {
        MainActivity main = App.launch();
        LoginActivity login = openLogin(main);
        App.logIn(login, "13900000003", "888888");
        // This account has several member codes, so the login answer brings up a wheel picker
        // dialog instead of finishing.
        App.waitFor("the member code picker", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.vip_btn_cancel).performClick();
        // Cancelling the picker must also hide the loading animation that the login tap showed.
        assertEquals("no spinner left once the picker is cancelled", View.GONE, spinner(login).getVisibility());

        // Dialogs are reset so the wait below sees the newly opened picker and not the one just
        // cancelled.
        ShadowDialog.reset();
        App.click(login, R.id.login_btnLogin);
        App.waitFor("the member code picker again", () -> ShadowDialog.getLatestDialog() != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView4Xfz) picker.findViewById(R.id.vip_btn_content)).setCurrentItem(1);
        picker.findViewById(R.id.vip_btn_ok).performClick();
        App.waitFor("back on the home tab", () -> main.getCurrentActivity() instanceof IntroMainActivity);

        assertEquals("1004", stored().getUserId());
        assertEquals("M35010002", stored().getUserCode());
    }

    // ---- register

    @Test
    public void registerAddsAMemberWhoCanThenLogIn() throws Exception {
        MainActivity main = App.launch();
        App.click(openLogin(main), R.id.login_btnRegister);
        RegisterActivity register = App.screen(main, RegisterActivity.class);
        App.click(register, R.id.register_deel_text);
        App.click(App.screen(main, RegisterDeelActivity.class), R.id.nav_back);
        // Backing out of the terms screen returns to the same register instance, so the fields
        // typed later are still on it.
        assertSame(register, App.screen(main, RegisterActivity.class));

        fillRegister(register, "13900000077", "350102199505053456");
        // The female button is stored as sex "2", which the login afterwards reads back.
        register.findViewById(R.id.female_rb).performClick();
        App.click(register, R.id.register_btnRegister);
        App.waitFor("back on log-in", () -> main.getCurrentActivity() instanceof LoginActivity);
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());

        // The new member logs in with the password fillRegister typed, showing the account was
        // created with it.
        App.logIn(App.screen(main, LoginActivity.class), "13900000077", "pw77");
        App.waitFor("logged in", () -> main.getCurrentActivity() instanceof IntroMainActivity);
        assertEquals("赵敏", stored().getUserName());
        assertEquals("2", stored().getSex());
    }

    @Test
    public void registerRefusesAShortPhoneABadIdNumberNoTermsAndATakenPhone() throws Exception {
        MainActivity main = App.launch();
        App.click(openLogin(main), R.id.login_btnRegister);
        RegisterActivity register = App.screen(main, RegisterActivity.class);

        // A 7-digit phone number is refused locally before the ID number is even checked.
        fillRegister(register, "1390000", "350102199505053456");
        App.click(register, R.id.register_btnRegister);
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        // An ID number of 17 characters is refused; 18 are required.
        fillRegister(register, "13900000088", "35010219950505345");
        App.click(register, R.id.register_btnRegister);
        assertEquals("请输入18位身份证号码", ShadowToast.getTextOfLatestToast());
        fillRegister(register, "13900000088", "350102199505053456");
        ((CheckBox) register.findViewById(R.id.register_checkbox_read)).setChecked(false);
        App.click(register, R.id.register_btnRegister);
        assertEquals("请先阅读<<客户端注册服务条款>>", ShadowToast.getTextOfLatestToast());

        // This phone number already belongs to an account, so the server refuses it and the
        // register screen stays in front.
        fillRegister(register, "13800000002", "350102199505053456");
        App.click(register, R.id.register_btnRegister);
        waitForToast("该手机号已注册");
        App.screen(main, RegisterActivity.class);

        fillRegister(register, "13900000088", "350102199505053456");
        // The register service answers without SystemMsg, and the screen shows the generic failure
        // toast and stops its spinner.
        withEmptyReply("addUserInfoYQM", () -> App.click(register, R.id.register_btnRegister), register);
    }

    // ---- find the password

    @Test
    public void findPasswordSetsTheNewOneWithTheIssuedCode() throws Exception {
        MainActivity main = App.launch();
        // The start-up ad is waited for and closed, so the home tab is the screen in front when
        // recovery begins.
        App.waitFor("the start-up ad", () -> main.findViewById(R.id.main_ad_btnClose).isShown());
        App.click(main, R.id.main_ad_btnClose);
        IntroMainActivity home = App.screen(main, IntroMainActivity.class);
        FindPwdStep2Activity step2 = findPwdStep2(main, "13900000006");
        // The code comes from the backend's checkCode table, which stands in for reading an SMS.
        fillStep2(step2, issuedCode("13900000006"), "found6");
        // Recovery ends on the same home-tab instance with the tab bar visible, not on a new
        // screen.
        App.waitFor("the home tab", () -> main.getCurrentActivity() == home && main.findViewById(R.id.tab_layout).isShown());
        assertEquals("密码修改成功!", ShadowToast.getTextOfLatestToast());
        App.pressBack(main);
        // Back on the home tab asks whether to quit. The dialog is read through its decor view and
        // then dismissed, so the test can go on.
        assertEquals("是否要退出程序？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alert_dialog_content));
        ShadowDialog.getLatestDialog().dismiss();

        App.logIn(openLogin(main), "13900000006", "found6");
        App.waitFor("logged in", () -> "1006".equals(stored().getUserId()));
    }

    @Test
    public void findPasswordRefusesAPhoneOfAnotherAccountAndAWrongCode() throws Exception {
        MainActivity main = App.launch();
        App.click(openLogin(main), R.id.login_btnForgetPW);
        FindPwdStep1Activity step1 = App.screen(main, FindPwdStep1Activity.class);
        type(step1, R.id.findPwd1_edt_userName, "13900000006");
        type(step1, R.id.findPwd1_edt_mobile, "13800000001");
        App.click(step1, R.id.findPwd1_btn_nextStep);
        // An account paired with another account's phone is refused by the server, so the toast is
        // awaited.
        waitForToast("账号与手机号不符");
        // The same step 1 screen is reused for the no-SystemMsg case, with the fields still
        // holding the mismatched pair.
        withEmptyReply("getUpValidation", () -> App.click(step1, R.id.findPwd1_btn_nextStep), step1);
        App.click(step1, R.id.nav_back);
        // Two back presses leave step 1 and then the login screen, so findPwdStep2 can start again
        // from the home tab.
        App.click(App.screen(main, LoginActivity.class), R.id.nav_back);

        FindPwdStep2Activity step2 = findPwdStep2(main, "13900000006");
        // The code is chosen to differ from the issued one: if the issued code is 000000, 111111
        // is used, otherwise 000000.
        fillStep2(step2, issuedCode("13900000006").equals("000000") ? "111111" : "000000", "x");
        waitForToast("验证码错误");
        App.screen(main, FindPwdStep2Activity.class);
        // The complete button is tapped again with the same fields while the change service
        // answers without SystemMsg.
        withEmptyReply("upForgetPwd", () -> App.click(step2, R.id.findPwd2_btn_complete), step2);
    }

    // ---- change the password

    @Test
    public void changePasswordChecksTheOldOneWithItsSlashAndTheOldOneThenFails() throws Exception {
        MainActivity main = App.launch();
        // The password contains a slash and a question mark, so every check of the old password
        // must send and compare it unchanged.
        App.logIn(openLogin(main), "13900000005", "55/55?5");
        App.waitFor("logged in", () -> main.getCurrentActivity() instanceof IntroMainActivity);
        SettingActivity setting = openSettings(main);
        App.click(setting, R.id.setting_password);
        UpdatePwdActivity update = App.screen(main, UpdatePwdActivity.class);

        fillUpdate(update, "wrong", "new555", "new555");
        // A wrong old password is refused by the server, so this toast is awaited.
        waitForToast("旧密码有误");
        fillUpdate(update, "55/55?5", "new555", "new556");
        // Differing new passwords are refused locally, so the toast is asserted at once.
        assertEquals("您输入的新密码和确认密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        // The first correct attempt meets an empty reply and must leave the password unchanged.
        // The next line repeats it with a normal reply.
        withEmptyReply("saveNewPassword", () -> fillUpdate(update, "55/55?5", "new555", "new555"), update);
        fillUpdate(update, "55/55?5", "new555", "new555");
        App.waitFor("back on settings", () -> main.getCurrentActivity() instanceof SettingActivity);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The stored member's password follows the change, so a later automatic login would use
        // the new one.
        assertEquals("the stored password follows", "new555", stored().getUserPwd());

        App.click(setting, R.id.setting_btnLogout);
        LoginActivity login = openLogin(main);
        // After logout the old password no longer works on the server, and only the new one logs
        // in.
        App.logIn(login, "13900000005", "55/55?5");
        waitForToast("账号或者密码错误!");
        App.logIn(login, "13900000005", "new555");
        App.waitFor("logged in", () -> "1005".equals(stored().getUserId()));
    }

    // ---- messages

    @Test
    public void messagesShowTheirReadMarksAndOpeningOneMarksItRead() throws Exception {
        App.loginAs("13800000001");
        MainActivity main = App.launch();
        main.findViewById(R.id.tab_mine).performClick();
        // The main looper is idled so the mine tab has finished switching before its message
        // button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        App.click(main.getCurrentActivity(), R.id.nav_message);
        MessageActivity messages = App.screen(main, MessageActivity.class);
        ListView list = (ListView) messages.findViewById(R.id.message_listview);
        App.waitFor("the messages", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());

        List<String> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row becomes title|time|mark, where the mark is "new" when the row's new-image
            // is visible.
            rows.add(text(row, R.id.message_listitem_msgTitle) + "|" + text(row, R.id.message_listitem_msgTime) + "|"
                    + (row.findViewById(R.id.message_listitem_newImage).getVisibility() == View.VISIBLE ? "new" : "read"));
        }
        assertEquals(List.of("会员日活动预告|2026-03-08 09:00|new", "积分到账通知|2026-03-06 10:30|new",
                "新店开业|2026-03-03 15:00|read"), rows);
        // The read third row is built first and then passed back as convertView for the first,
        // unread row. The mark must turn visible again, which proves the adapter sets it both
        // ways.
        View recycled = list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list);
        assertEquals("a recycled row shows the mark of its new message", View.VISIBLE, list.getAdapter()
                .getView(list.getHeaderViewsCount(), recycled, list).findViewById(R.id.message_listitem_newImage).getVisibility());

        // The second data row, an unread message, is opened.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        MessageDetailActivity detail = App.screen(main, MessageDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        App.waitFor("the detail", () -> text(page, R.id.order_notice_txtTitle).equals("积分到账通知"));
        assertEquals("2026-03-06 10:30", text(page, R.id.order_notice_txtTime));
        // The detail body is loaded with loadDataWithBaseURL, and the shadow keeps the last data
        // passed, so the HTML can be searched.
        String html = shadowOf((WebView) detail.findViewById(R.id.order_notice_webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("您三月份的扫码积分120分已到账"));
        assertTrue(html, html.contains("src='http://www.msgportal.example:18000/assets/main/msg_points.png'"));
        // Opening the message sets readFlag to 1 on the backend's message row, message 201, which
        // happens asynchronously.
        App.waitFor("marked read at the stand-in", () -> "1".equals(
                db().rows("message", r -> r.get("msgId").equals("201")).get(0).get("readFlag")));

        App.click(detail, R.id.nav_back);
        App.screen(main, MessageActivity.class);
        // The list item's own readFlag changes after returning, so the list either reloads or
        // updates the opened item.
        App.waitFor("the opened message marked read in the list",
                () -> "1".equals(((Notice) list.getAdapter().getItem(list.getHeaderViewsCount() + 1)).getReadFlag()));
    }

    // ---- feedback

    @Test
    public void feedbackStoresTheTextWithThePickedModuleAndRefusesWhatIsMissing() throws Exception {
        App.loginAs("13800000002");
        MainActivity main = App.launch();
        App.click(openSettings(main), R.id.setting_suggestion);
        FeedBackActivity feedback = App.screen(main, FeedBackActivity.class);
        Button module = (Button) feedback.findViewById(R.id.feed_back_btnModule);

        // The toast is reset so the empty-content check cannot read an older toast.
        ShadowToast.reset();
        App.click(feedback, R.id.nav_more);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.feed_back_edtContent, "扫码积分到账慢，希望快一些。");
        App.click(feedback, R.id.nav_more);
        // With content typed but no module chosen, the refusal moves on to the module.
        assertEquals("请先选择一个模块", ShadowToast.getTextOfLatestToast());

        // The module popup appears only once its data is there. The button is clicked again inside
        // the wait only while no popup exists yet, so it is never opened twice.
        App.waitFor("the module picker", () -> {
            if (popup() == null) {
                module.performClick();
            }
            return popup() != null && popup().isShowing();
        });
        ListView modules = (ListView) popup().getContentView().findViewById(R.id.integral_pop_listview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < modules.getAdapter().getCount(); i++) {
            names.add(text(modules.getAdapter().getView(i, null, modules), R.id.pop_txt));
        }
        List<String> expected = new ArrayList<>();
        // The expected names are the backend's module table in its stored order, so the popup must
        // keep that order.
        db().rows("module", r -> true).forEach(r -> expected.add(r.get("dictName")));
        assertEquals(expected, names);
        // Clicking a module row sets the button text and closes the popup.
        modules.getAdapter().getView(names.indexOf("找烟"), null, modules).findViewById(R.id.pop_txt).performClick();
        assertEquals("找烟", module.getText().toString());
        assertFalse(popup().isShowing());

        App.click(feedback, R.id.nav_more);
        App.waitFor("back on settings", () -> main.getCurrentActivity() instanceof SettingActivity);
        assertEquals("意见提交成功，感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> saved = db().rows("feedback", r -> r.get("userCode").equals("13800000002"));
        // The last feedback row for this user is taken, since earlier runs against the same
        // backend may have added rows.
        Map<String, String> last = saved.get(saved.size() - 1);
        // Choosing 找烟 stores module code ZY together with the typed text.
        assertEquals("ZY|扫码积分到账慢，希望快一些。", last.get("moduleCode") + "|" + last.get("feedContent"));
    }

    // ---- settings and about

    @Test
    public void settingsKeepTheSoundSwitchSendTheirRowsAndLogOut() throws Exception {
        App.loginAs("13800000001");
        MainActivity main = App.launch();
        SettingActivity setting = openSettings(main);
        ImageView sound = (ImageView) setting.findViewById(R.id.setting_music_img);
        // The switch starts off: the image was created from the off drawable and turns to the on
        // drawable after one tap.
        assertEquals(R.drawable.setting_music_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        App.click(setting, R.id.setting_music_img);
        assertTrue(CmConsuApp.getInstance().getSetting().isSoundOn());
        assertEquals(R.drawable.setting_music_on, shadowOf(sound.getDrawable()).getCreatedFromResId());

        // Broadcasts are cleared first, so only those sent by the three clicks below are checked.
        // containsAll allows extra ones.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        App.click(setting, R.id.setting_help);
        App.click(setting, R.id.setting_version);
        App.click(setting, R.id.setting_btnLogout);
        List<String> sent = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent.add(intent.getAction());
        }
        assertTrue(sent.toString(), sent.containsAll(List.of("action_cmappconsu_show_guide",
                "action_cmappconsu_check_new_version", "action_cmappconsu_check_go_to_intro")));
        // Logging out leaves an empty user id in the stored member.
        assertEquals("", stored().getUserId());
    }

    @Test
    public void withTheSoundOnTheLoginFromSettingsPlaysIt() throws Exception {
        AtomicInteger sounds = countSounds();
        MainActivity main = App.launch();
        SettingActivity setting = openSettings(main);
        // The sound is turned on while logged out, so the setting must hold before any member
        // exists.
        App.click(setting, R.id.setting_music_img);
        ShadowToast.reset();
        App.click(setting, R.id.setting_password);
        // The password row needs a member, so it shows a toast and leads to the login screen.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        App.logIn(App.screen(main, LoginActivity.class), "13800000002", "abcdef");
        App.waitFor("back on settings", () -> main.getCurrentActivity() instanceof SettingActivity);
        // Logging in with the sound on prepares exactly one player.
        assertEquals(1, sounds.get());
    }

    @Test
    public void aboutShowsTheAppVersion() throws Exception {
        MainActivity main = App.launch();
        App.click(openSettings(main), R.id.setting_about_us);
        AboutUsActivity about = App.screen(main, AboutUsActivity.class);
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        // The version label is "Android" followed by two spaces and the package's versionName.
        assertEquals("Android  " + version, text(about.getWindow().getDecorView(), R.id.about_version));
    }

    // ---- the web page and the usage log

    @Test
    public void anHttpActivityOpensItsPageWithTheUserId() throws Exception {
        App.loginAs("13800000001");
        MainActivity main = App.launch();
        ListView list = (ListView) App.screen(main, IntroMainActivity.class).findViewById(R.id.main_intro_listView);
        App.waitFor("the activity list", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        String address = null;
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() && address == null; i++) {
            Intro activity = (Intro) list.getAdapter().getItem(i);
            if (activity.getActUrl().startsWith("http://")) {
                address = activity.getActUrl();
                list.performItemClick(null, i, i);
            }
        }
        WebViewActivity web = App.screen(main, WebViewActivity.class);
        String url = shadowOf((WebView) web.findViewById(R.id.webview_webview)).getLastLoadedUrl();
        // userId is appended with "&" if the address already has a query and "?" otherwise,
        // followed by termType=3 and t. Only the prefix is compared, so the value of t is not
        // checked.
        assertTrue(url, url.startsWith(address + (address.contains("?") ? "&" : "?") + "userId=1001&termType=3&t="));
    }

    @Test
    public void theUsageLogOfAScreenIsStoredByTheStandIn() throws Exception {
        App.loginAs("13800000002");
        MainActivity main = App.launch();
        String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        // The count before opening settings is taken, so the wait needs a new log row and not one
        // from an earlier run.
        int before = settingsLogs(version).size();
        openSettings(main);
        App.waitFor("the settings page log", () -> settingsLogs(version).size() > before);
    }

    // ---- helpers

    /** The side menu's 登录, from the home tab. */
    private static LoginActivity openLogin(MainActivity main) {
        // On the home tab the menu's login/logout button leads to the login screen while no member
        // is logged in.
        App.click(main.getCurrentActivity(), R.id.nav_menu);
        App.click(main, R.id.main_menu_btnLoginOut);
        return App.screen(main, LoginActivity.class);
    }

    private static SettingActivity openSettings(MainActivity main) throws Exception {
        main.findViewById(R.id.tab_mine).performClick();
        // The mine tab is inflated after the tab click, so the wait lasts until its settings row
        // exists.
        App.waitFor("the mine tab", () -> main.getCurrentActivity().findViewById(R.id.main_mine_setting) != null);
        App.click(main.getCurrentActivity(), R.id.main_mine_setting);
        return App.screen(main, SettingActivity.class);
    }

    private static FindPwdStep2Activity findPwdStep2(MainActivity main, String account) throws Exception {
        App.click(openLogin(main), R.id.login_btnForgetPW);
        FindPwdStep1Activity step1 = App.screen(main, FindPwdStep1Activity.class);
        // The toast is reset so the code-sent check below reads the toast of this step.
        ShadowToast.reset();
        type(step1, R.id.findPwd1_edt_userName, account);
        // The account string is typed as both user name and mobile; for these accounts the two
        // match.
        type(step1, R.id.findPwd1_edt_mobile, account);
        App.click(step1, R.id.findPwd1_btn_nextStep);
        App.waitFor("step 2", () -> main.getCurrentActivity() instanceof FindPwdStep2Activity);
        assertEquals("您的验证码已发送至手机,请查收！!", ShadowToast.getTextOfLatestToast());
        return App.screen(main, FindPwdStep2Activity.class);
    }

    /** The last code the stand-in issued for the account (on a device it comes by SMS). */
    private static String issuedCode(String account) {
        List<Map<String, String>> codes = db().rows("checkCode", r -> r.get("userCode").equals(account));
        // The last matching row is the most recently issued code. With no row for the account,
        // get(-1) throws.
        return codes.get(codes.size() - 1).get("checkNo");
    }

    private static void fillStep2(FindPwdStep2Activity step2, String code, String password) {
        ShadowToast.reset();
        type(step2, R.id.findPwd2_edt_valicode, code);
        type(step2, R.id.findPwd2_edt_new_pwd1, password);
        type(step2, R.id.findPwd2_edt_new_pwd2, password);
        App.click(step2, R.id.findPwd2_btn_complete);
    }

    private static void fillRegister(RegisterActivity register, String phone, String idNumber) {
        ShadowToast.reset();
        type(register, R.id.register_edt_custCode, phone);
        type(register, R.id.register_edt_name, "赵敏");
        type(register, R.id.register_edt_no, idNumber);
        type(register, R.id.register_edt_Pwd, "pw77");
        ((CheckBox) register.findViewById(R.id.register_checkbox_read)).setChecked(true);
    }

    private static void fillUpdate(UpdatePwdActivity update, String old, String new1, String new2) {
        ShadowToast.reset();
        type(update, R.id.updatePwd_edt_oldPwd, old);
        type(update, R.id.updatePwd_edt_newPwd1, new1);
        type(update, R.id.updatePwd_edt_newPwd2, new2);
        App.click(update, R.id.nav_more);
    }

    /** Taps with the stand-in's service answering without SystemMsg: the failure toast shows and the spinner goes. */
    private static void withEmptyReply(String method, Runnable tap, Activity screen) throws InterruptedException {
        // Map.of gives an immutable marker row. It is removed in finally by equality, so later
        // steps and tests get normal replies even if an assertion fails.
        Map<String, String> row = Map.of("method", method);
        db().table("emptyReply").add(row);
        try {
            ShadowToast.reset();
            tap.run();
            waitForToast("数据获取失败");
            // After the failure toast, the screen's loading animation must be hidden, not left
            // running.
            assertEquals(View.GONE, spinner(screen).getVisibility());
        } finally {
            db().table("emptyReply").remove(row);
        }
    }

    /** The loading animation of a screen. */
    private static View spinner(Activity screen) {
        // The spinner is read from the activity's private field named loadingAnime by reflection,
        // so every screen passed here must have that field.
        return ReflectionHelpers.getField(screen, "loadingAnime");
    }

    private static List<Map<String, String>> settingsLogs(String version) {
        // A settings visit is logged with module WD, operation SZ, user 1002, app type 2 and the
        // app's versionName.
        return db().rows("usedPages", r -> r.get("modCode").equals("WD") && r.get("operateId").equals("SZ")
                && r.get("userId").equals("1002") && r.get("appType").equals("2") && r.get("versionNo").equals(version));
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static Backend db() {
        try {
            // Backend.start is called on every use. The IOException is wrapped as unchecked so
            // helpers used inside lambdas need not declare it.
            return Backend.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void waitForToast(String text) throws InterruptedException {
        App.waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static UserInfo stored() {
        return CmConsuApp.getInstance().getSetting().getUserInfo();
    }

    /** Counts the login sounds: each player the login prepares asks for the media of its source. */
    private static AtomicInteger countSounds() {
        AtomicInteger count = new AtomicInteger();
        // The provider is called once for each data source a player is given, so the count equals
        // the number of players prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            count.incrementAndGet();
            // Each source gets a 500 ms duration and no preparation delay.
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        return count;
    }
}
