/*
 * Drives the real MainActivity under Robolectric through the App helpers to check the home tab's
 * activity list, switching between the five tab root screens, and how a sub-screen opened from a
 * tab returns. Each tab click is followed by idling the main looper, so posted work runs before
 * App.screen looks up the expected screen under main. The tests read static fields of MainActivity
 * (deviceWidth, isGoToAD), which hold state shared by every launch. dialogText flattens a dialog's
 * view tree into one string, so assertions can search its text.
 */
package com.lansatro.mobile.cmappconsu.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.App;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.intro.activity.IntroMainActivity;
import com.lansatro.mobile.cmappconsu.intro.entity.Intro;
import com.lansatro.mobile.cmappconsu.main.activity.LoginActivity;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.mine.activity.MineMainActivity;
import com.lansatro.mobile.cmappconsu.mine.activity.SettingActivity;
import com.lansatro.mobile.cmappconsu.school.activity.SchoolMainActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.SeekMainActivity;
import com.lansatro.mobile.cmappconsu.sorders.activity.SOrdersMainActivity;
import com.lansatro.mobile.rykForConsumer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheHomeTabWithTheUnexpiredActivities() throws Exception {
        MainActivity main = App.launch();
        IntroMainActivity home = App.screen(main, IntroMainActivity.class);
        ListView list = (ListView) home.findViewById(R.id.main_intro_listView);
        // The ListView adapter puts header rows first, so a count above the header count means at
        // least one activity row has loaded.
        App.waitFor("the activity list", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());

        List<String> titles = new ArrayList<>();
        // Starts past the header rows, since only the rows after them are Intro items.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            titles.add(((Intro) list.getAdapter().getItem(i)).getActTitle());
        }
        // The list text is the failure message, so a failing run shows which titles did load.
        assertTrue(titles.toString(), titles.contains("新春扫码有礼") && titles.contains("会员积分换好礼"));
        assertFalse("an activity that has ended", titles.contains("去年的夏日活动"));
        assertTrue(MainActivity.deviceWidth > 0);
    }

    @Test
    public void eachTabButtonOpensItsRootScreen() throws Exception {
        MainActivity main = App.launch();
        // Tabs and root classes are paired by index; the intro tab comes last, so the loop ends
        // back on home.
        int[] tabs = {R.id.tab_seek, R.id.tab_sorders, R.id.tab_school, R.id.tab_mine, R.id.tab_intro};
        List<Class<? extends android.app.Activity>> roots = List.of(SeekMainActivity.class, SOrdersMainActivity.class, SchoolMainActivity.class,
                MineMainActivity.class, IntroMainActivity.class);
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            App.screen(main, roots.get(i));
        }
    }

    @Test
    public void aScreenOpenedFromATabComesBackByButtonAndByKey() throws Exception {
        MainActivity main = App.launch();
        // The ad is closed first because the back key also closes it, which would otherwise
        // swallow the back presses below.
        App.waitFor("the start-up ad", () -> MainActivity.isGoToAD);
        App.click(main, R.id.main_ad_btnClose);
        main.findViewById(R.id.tab_school).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SchoolMainActivity school = App.screen(main, SchoolMainActivity.class);

        App.click(school, R.id.nav_message);
        LoginActivity login = App.screen(main, LoginActivity.class);
        // A screen opened above a tab root hides the tab bar, and going back to the root shows it
        // again.
        assertEquals(View.GONE, main.findViewById(R.id.tab_layout).getVisibility());
        App.click(login, R.id.nav_back);
        App.screen(main, SchoolMainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_layout).getVisibility());

        // The same round trip again, this time returned from by the back key instead of the
        // on-screen button.
        App.click(school, R.id.nav_message);
        App.screen(main, LoginActivity.class);
        App.pressBack(main);
        App.screen(main, SchoolMainActivity.class);

        // A back press on a tab root brings up the exit prompt rather than leaving at once.
        App.pressBack(main);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertTrue(dialogText(exit.getWindow().getDecorView()).contains("是否要退出程序？"));
        exit.findViewById(R.id.alert_dialog_btn_1).performClick();
        assertTrue("leaving through the prompt ends the app", main.isFinishing());
    }

    @Test
    public void comingBackToASubScreenLeavesTheTabBarHidden() throws Exception {
        MainActivity main = App.launch();
        main.findViewById(R.id.tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        App.click(App.screen(main, MineMainActivity.class), R.id.main_mine_setting);
        App.click(App.screen(main, SettingActivity.class), R.id.setting_password);
        App.click(App.screen(main, LoginActivity.class), R.id.nav_back);
        // Unlike the return to a tab root checked above, SettingActivity is itself a sub-screen,
        // so the tab bar stays GONE.
        App.screen(main, SettingActivity.class);
        assertEquals(View.GONE, main.findViewById(R.id.tab_layout).getVisibility());
    }

    /**
     * Works depth-first: a TextView yields its text and stops there, a ViewGroup joins its
     * children's text with a newline after each, and any other view yields "". A group holding
     * TextViews "a" and "b" gives "a\nb\n", so contains() finds text from any line.
     */
    private static String dialogText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(dialogText(group.getChildAt(i))).append('\n');
            }
        }
        return sb.toString();
    }
}
