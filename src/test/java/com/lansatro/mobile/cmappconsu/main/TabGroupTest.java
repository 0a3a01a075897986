/*
 * Covers the side menu, the start-up ad and the help guide that share its gallery, the version
 * check, the new-message mark and log-out, all by launching MainActivity and driving it through
 * the App helpers. The version test changes a row of the Backend "edition" table and puts it back
 * in a finally block, so tests that run after it see the original value. MainActivity.isGoToAD and
 * hasNewMsg are static flags read across launches, and BaseActivity.isMenuHide records which way
 * the next menu tap goes. openSetting, messageIcons and clickText are shared walk and lookup
 * steps.
 */
package com.lansatro.mobile.cmappconsu.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.App;
import com.lansatro.mobile.cmappconsu.common.Setting;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.intro.activity.IntegralRuleActivity;
import com.lansatro.mobile.cmappconsu.intro.activity.IntroMainActivity;
import com.lansatro.mobile.cmappconsu.intro.activity.PrizeScanningActivity;
import com.lansatro.mobile.cmappconsu.main.activity.AboutUsActivity;
import com.lansatro.mobile.cmappconsu.main.activity.LoginActivity;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.main.activity.ScoreExchangeDeelActivity;
import com.lansatro.mobile.cmappconsu.mine.activity.MineMainActivity;
import com.lansatro.mobile.cmappconsu.mine.activity.SettingActivity;
import com.lansatro.mobile.rykForConsumer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class TabGroupTest {

    @Test
    public void theSideMenuOpensClosesAndOpensItsScreens() throws Exception {
        MainActivity main = App.launch();
        BaseActivity home = App.screen(main, IntroMainActivity.class);
        ListView menu = (ListView) main.findViewById(R.id.main_menu_listView);
        // The menu is filled asynchronously, so the test waits for all four rows before tapping.
        App.waitFor("the menu items", () -> menu.getAdapter() != null && menu.getAdapter().getCount() == 4);

        App.click(home, R.id.nav_menu);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_menu).getVisibility());
        App.click(home, R.id.nav_menu);
        assertEquals(View.GONE, main.findViewById(R.id.main_menu).getVisibility());

        App.click(home, R.id.nav_menu);
        // Tapping the mask closes the menu the same way a second nav_menu tap does, and also
        // resets isMenuHide.
        App.click(main, R.id.main_mask);
        assertEquals(View.GONE, main.findViewById(R.id.main_menu).getVisibility());
        assertTrue("the next tap opens the menu again", home.isMenuHide);

        App.click(home, R.id.nav_menu);
        // No one is logged in here, so the button at the bottom of the menu shows the log-in
        // label.
        assertEquals("登录", ((TextView) main.findViewById(R.id.main_menu_btnLoginOut)).getText().toString());
        App.tapMenuRow(main, "积分规则");
        App.screen(main, IntegralRuleActivity.class);
        // Opening a row's screen also hides the menu.
        assertEquals(View.GONE, main.findViewById(R.id.main_menu).getVisibility());
    }

    @Test
    public void eachMenuRowIsOnShowWithThePictureAndItsScreenGoesBackToTheTabBar() throws Exception {
        // Maps each menu row label to the screen that row should open.
        Map<String, Class<?>> screens = Map.of("有奖扫码", PrizeScanningActivity.class, "积分规则", IntegralRuleActivity.class,
                "积分兑换规则", ScoreExchangeDeelActivity.class, "关于我们", AboutUsActivity.class);
        // Two screen sizes, a short one and a taller one, check that the menu picture still gets a
        // non-zero height on the smaller screen.
        for (String size : new String[] {"w320dp-h470dp", "w360dp-h640dp"}) {
            // Qualifiers are set before launch so the layouts are inflated for that size.
            RuntimeEnvironment.setQualifiers(size);
            MainActivity main = App.launch();
            App.waitFor("the start-up ad", () -> main.findViewById(R.id.main_ad_btnClose).isShown());
            App.click(main, R.id.main_ad_btnClose);
            BaseActivity home = App.screen(main, IntroMainActivity.class);
            ListView menu = (ListView) main.findViewById(R.id.main_menu_listView);
            App.waitFor("the menu items", () -> menu.getAdapter() != null && menu.getAdapter().getCount() == 4);
            ImageView picture = (ImageView) main.findViewById(R.id.main_menu_imgAD);
            for (String name : screens.keySet()) {
                // Each row is left once by the on-screen back button and once by the back key.
                for (boolean byKey : new boolean[] {false, true}) {
                    App.click(home, R.id.nav_menu);
                    App.waitFor("the menu picture", () -> picture.getDrawable() != null);
                    assertTrue(size, picture.isShown() && picture.getHeight() > 0);
                    App.tapMenuRow(main, name);
                    // asSubclass throws ClassCastException if a mapped class were not a
                    // BaseActivity.
                    BaseActivity screen = App.screen(main, screens.get(name).asSubclass(BaseActivity.class));
                    if (byKey) {
                        App.pressBack(main);
                    } else {
                        App.click(screen, R.id.nav_back);
                    }
                    // Identity, not just class: going back must return to the same home instance,
                    // not a recreated one.
                    assertTrue(home == App.screen(main, IntroMainActivity.class));
                    assertTrue(name + " gone back", main.findViewById(R.id.tab_layout).isShown());
                }
            }
        }
    }

    @Test
    public void theStartUpAdShowsAndClosesByButtonAndByTheBackKey() throws Exception {
        MainActivity main = App.launch();
        View ad = main.findViewById(R.id.main_layoutAD);
        ViewGroup pages = (ViewGroup) main.findViewById(R.id.main_ad_gallery);
        App.waitFor("the start-up ad", () -> ad.getVisibility() == View.VISIBLE && pages.getChildCount() > 0);
        View picture = pages.getChildAt(0).findViewById(R.id.main_activity_imageview);
        // Exact width and height equality with the gallery shows the ad page is sized to it and
        // not to its image.
        assertTrue("the ad page fills the screen", picture.getWidth() == pages.getWidth()
                && picture.getHeight() == pages.getHeight() && pages.getHeight() > 0);
        assertTrue(MainActivity.isGoToAD);
        App.click(main, R.id.main_ad_btnClose);
        assertEquals(View.GONE, ad.getVisibility());
        assertFalse(MainActivity.isGoToAD);

        // A second launch shows the ad again, so the back-key path can be checked on a fresh
        // instance.
        MainActivity again = App.launch();
        View ad2 = again.findViewById(R.id.main_layoutAD);
        App.waitFor("the start-up ad", () -> ad2.getVisibility() == View.VISIBLE);
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ad2.getVisibility());
        assertFalse(MainActivity.isGoToAD);
    }

    @Test
    public void helpShowsTheGuideClosedAfterItsLastPage() throws Exception {
        MainActivity main = App.launch();
        AdapterView<?> pages = (AdapterView<?>) main.findViewById(R.id.main_ad_gallery);
        // the start-up ad shows first and is closed, so its answer can't land on the guide
        App.waitFor("the start-up ad", () -> pages.getChildCount() > 0);
        App.click(main, R.id.main_ad_btnClose);
        SettingActivity setting = openSetting(main);
        // The help guide reuses the ad layout and gallery, which is why the ad's close button and
        // visibility are checked here.
        App.click(setting, R.id.setting_help);
        View guide = main.findViewById(R.id.main_layoutAD);
        assertEquals(View.VISIBLE, guide.getVisibility());
        View close = main.findViewById(R.id.main_ad_btnClose);
        // The close button stays hidden until the guide reaches its last page.
        assertEquals(View.GONE, close.getVisibility());
        assertEquals(3, pages.getAdapter().getCount());
        // Index 2 is the last of the three pages; idling lets the selection callback run and
        // reveal the close button.
        pages.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertEquals(View.GONE, guide.getVisibility());
    }

    @Test
    public void theVersionCheckOffersANewerVersionAndSaysWhenUpToDate() throws Exception {
        MainActivity main = App.launch();
        SettingActivity setting = openSetting(main);
        App.click(setting, R.id.setting_version);
        App.waitFor("the new-version offer", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        // The offered download is expected to land in Setting.DIR_UPDATE under this file name.
        File apk = new File(Setting.DIR_UPDATE, "cmappconsu_v1.1.apk");
        // The dialog's buttons are found by their label text, since no ids are used here.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下载");
        App.waitFor("the download", apk::isFile);

        // Row 0 of the edition table is the version the check reads; dropping its versionCode to 1
        // makes the check answer with the up-to-date toast instead of an offer.
        Map<String, String> edition = Backend.start().table("edition").get(0);
        edition.put("versionCode", "1");
        try {
            App.click(setting, R.id.setting_version);
            App.waitFor("the up-to-date note", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restoring 2 keeps this change from leaking into later tests that expect a newer
            // version.
            edition.put("versionCode", "2");
        }
    }

    @Test
    public void theNewMessageMarkIsTheLoggedInMembersOnly() throws Exception {
        // Member ...01 has unread messages and member ...02 has none, which is why the test logs
        // in as each.
        App.loginAs("13800000001");
        MainActivity main = App.launch();
        App.waitFor("the unread check", () -> MainActivity.hasNewMsg);
        assertEquals(List.of(R.drawable.msg_new, R.drawable.msg_new), messageIcons(main));

        // Log-out alone must clear the mark on both tab roots.
        App.click(openSetting(main), R.id.setting_btnLogout);
        assertEquals("none after log-out", List.of(R.drawable.msg_normal, R.drawable.msg_normal), messageIcons(main));

        // messageIcons ended on the 我的 tab, so nav_message is tapped on its root screen.
        App.click(main.getCurrentActivity(), R.id.nav_message);
        App.logIn(App.screen(main, LoginActivity.class), "13800000002", "abcdef");
        App.waitFor("logged in", () -> main.getCurrentActivity() instanceof MineMainActivity);
        // The pause gives the unread check that follows log-in time to run; the waitFor condition
        // after it is already true.
        Thread.sleep(500);
        App.waitFor("the unread check", () -> true);
        assertEquals("none for a member without", List.of(R.drawable.msg_normal, R.drawable.msg_normal), messageIcons(main));
    }

    /** The message icons of the 学堂 and 我的 tab roots, ending on 我的. */
    private static List<Integer> messageIcons(MainActivity main) {
        // Icons are compared by the resource id each drawable was created from, which the shadow
        // records. Order is 学堂 then 我的, matching the two-element lists asserted above.
        List<Integer> icons = new ArrayList<>();
        for (int tab : new int[] {R.id.tab_school, R.id.tab_mine}) {
            main.findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ImageView icon = (ImageView) main.getCurrentActivity().findViewById(R.id.nav_message);
            assertTrue(icon.isShown());
            icons.add(shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        return icons;
    }

    @Test
    public void logOutReturnsToTheHomeTab() throws Exception {
        App.loginAs("13800000001");
        MainActivity main = App.launch();
        SettingActivity setting = openSetting(main);
        App.click(setting, R.id.setting_btnLogout);
        // Log-out switches the radio group back to the intro tab.
        assertEquals(R.id.tab_intro, ((RadioGroup) main.findViewById(R.id.rdGroup)).getCheckedRadioButtonId());
        App.screen(main, IntroMainActivity.class);
        // Opening the 我的 tab again must show its root screen.
        main.findViewById(R.id.tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        App.screen(main, MineMainActivity.class);
    }

    /**
     * Walks 我的 tab, then its settings button, idling after the tab click so the tab's screen is in
     * place before it is clicked, and returns the settings screen.
     */
    private static SettingActivity openSetting(MainActivity main) {
        main.findViewById(R.id.tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        App.click(App.screen(main, MineMainActivity.class), R.id.main_mine_setting);
        return App.screen(main, SettingActivity.class);
    }

    /**
     * Searches depth-first for the first TextView whose whole text equals the given text and
     * returns that view's performClick result. If that click returns false, the search goes on
     * with the remaining siblings. It returns false when no view matches.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
