/*
 * Tests the home tab as a guest and as a member, against Backend data. Each test launches the app
 * and works through IntroMainActivity's list and head buttons; screens opened from it replace it
 * inside MainActivity's group and are found with App.screen. openActivity waits for the home list
 * and taps a row by title, and signIn taps the sign-in button and returns the text of the dialog
 * it opens.
 */
package com.lansatro.mobile.cmappconsu.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.App;
import com.lansatro.mobile.cmappconsu.intro.activity.IntroDetialActivity;
import com.lansatro.mobile.cmappconsu.intro.activity.IntroMainActivity;
import com.lansatro.mobile.cmappconsu.intro.activity.SalesPromotionActivity;
import com.lansatro.mobile.cmappconsu.intro.activity.SalesPromotionDetailActivity;
import com.lansatro.mobile.cmappconsu.intro.entity.Intro;
import com.lansatro.mobile.cmappconsu.intro.entity.SalesPromotion;
import com.lansatro.mobile.cmappconsu.main.activity.LoginActivity;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.main.activity.WebViewActivity;
import com.lansatro.mobile.cmappconsu.mine.activity.MyScoreActivity;
import com.lansatro.mobile.rykForConsumer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The home tab's jobs: an activity's detail or web page, the daily sign-in, promotions and the my-points button. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void anActivityOpensItsDetail() throws Exception {
        // No loginAs call, so the app runs as a guest.
        MainActivity main = App.launch();
        openActivity(main, "新春扫码有礼");

        IntroDetialActivity detail = App.screen(main, IntroDetialActivity.class);
        // Title and time come from that activity's row.
        assertEquals("新春扫码有礼", text(detail.findViewById(R.id.intro_detail_txtTitle)));
        assertEquals("2026-01-01-2099-12-31", text(detail.findViewById(R.id.intro_detail_txtTime)));
        WebView web = (WebView) detail.findViewById(R.id.intro_detail_webView);
        // The WebView shadow records the last loadDataWithBaseURL call; its HTML must hold the
        // activity's description.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("扫描烟盒二维码，摇一摇赢取积分和礼品。"));
    }

    @Test
    public void aWebActivityOpensThePageForAMemberAndLogInForAGuest() throws Exception {
        MainActivity main = App.launch();
        openActivity(main, "会员日专题");
        // As a guest, the web activity gives a toast and the login screen instead of the page.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The login screen's back button returns to home so the row can be tapped again.
        App.click(App.screen(main, LoginActivity.class), R.id.nav_back);

        // The user is stored while the app runs, and the second tap must find it.
        App.loginAs("13800000001");
        openActivity(main, "会员日专题");
        WebViewActivity web = App.screen(main, WebViewActivity.class);
        // The web screen receives the page address in its BASE_URL extra.
        assertEquals("http://www.service-host.example:18000/assets/intro/member_day.html", web.getIntent().getStringExtra("BASE_URL"));
    }

    @Test
    public void signInSucceedsOnceADayAndAsksAGuestToLogIn() throws Exception {
        MainActivity main = App.launch();
        // This head button serves as sign-in; a guest gets the toast and the login screen.
        App.click(App.screen(main, IntroMainActivity.class), R.id.main_intro_head_btnConsumeRecord);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        App.click(App.screen(main, LoginActivity.class), R.id.nav_back);

        App.loginAs("13800000002");
        // Backend keeps the first sign-in, so the second try on the same day is refused.
        assertEquals("今天您已签到，获得参与幸运大转盘机会1次", signIn(main));
        assertEquals("一天只能签到一次，明天再来吧", signIn(main));
    }

    @Test
    public void promotionsListTheMembersMessagesAndOneShowsItsImages() throws Exception {
        App.loginAs("13800000001");
        MainActivity main = App.launch();
        // The prize-scan head button opens the promotions list.
        App.click(App.screen(main, IntroMainActivity.class), R.id.main_intro_head_btnPrizeScan);
        SalesPromotionActivity list = App.screen(main, SalesPromotionActivity.class);
        ListView listView = (ListView) list.findViewById(R.id.sales_promotion_listView);
        App.waitFor("the promotions", () -> listView.getAdapter().getCount() > listView.getHeaderViewsCount());

        List<String> titles = new ArrayList<>();
        for (int i = listView.getHeaderViewsCount(); i < listView.getAdapter().getCount(); i++) {
            titles.add(((SalesPromotion) listView.getAdapter().getItem(i)).getMsgTitle());
        }
        // The member's messages, in Backend's order.
        assertEquals(List.of("元旦会员专享：积分翻倍", "积分兑换新品上架"), titles);

        // The first item sits right after the header rows.
        listView.performItemClick(null, listView.getHeaderViewsCount(), 0);
        SalesPromotionDetailActivity detail = App.screen(main, SalesPromotionDetailActivity.class);
        WebView web = (WebView) detail.findViewById(R.id.webview_sales_promotion_detail_cont);
        // The page is loaded only after the promotion's content arrives, so the test waits for the
        // first loadDataWithBaseURL.
        App.waitFor("the promotion's page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals("元旦会员专享：积分翻倍", text(detail.findViewById(R.id.tv_sales_promotion_detail_title)));
        assertEquals("2026-12-10 09:00", text(detail.findViewById(R.id.tv_sales_promotion_detail_time)));
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        String image = "http://www.img-host.example:18000/assets/intro/promo_newyear2.png";
        // Both images need absolute addresses on the image host, and the bold markup must stay in
        // the HTML.
        assertTrue(html, html.contains("src='http://www.img-host.example:18000/assets/intro/promo_newyear1.png'")
                && html.contains("src='" + image + "'") && html.contains("<b>双倍积分</b>"));
        // Splitting on "<img" gives one more piece than there are tags, so two images give 3
        // pieces.
        assertEquals(2, html.split("<img").length - 1);
        // The second image must really be served, with HTTP 200.
        assertEquals(200, ((HttpURLConnection) new URL(image).openConnection()).getResponseCode());
    }

    @Test
    public void theMyPointsButtonOpensMyPoints() throws Exception {
        App.loginAs("13800000001");
        MainActivity main = App.launch();
        App.click(App.screen(main, IntroMainActivity.class), R.id.main_intro_head_btnMyScore);
        // Passes when the shown screen is MyScoreActivity, which App.screen asserts.
        App.screen(main, MyScoreActivity.class);
    }

    /** Taps the home list's row of that title, once the list has loaded. */
    private static void openActivity(MainActivity main, String title) throws Exception {
        IntroMainActivity home = App.screen(main, IntroMainActivity.class);
        ListView list = (ListView) home.findViewById(R.id.main_intro_listView);
        // Rows past the headers appear only after the list's query returns.
        App.waitFor("the activity list", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (((Intro) list.getAdapter().getItem(i)).getActTitle().equals(title)) {
                // i counts the headers too, which is the position performItemClick expects.
                list.performItemClick(null, i, 0);
                // The next screen may open through posted work, so the test waits until the group
                // shows another screen.
                App.waitFor("the screen", () -> main.getCurrentActivity() != home);
                return;
            }
        }
        throw new AssertionError("no activity " + title);
    }

    /** Taps sign-in and gives the text of the dialog that opens (then closes it). */
    private static String signIn(MainActivity main) throws Exception {
        // Kept so the wait below can tell a newly opened dialog from an old one.
        Dialog before = ShadowDialog.getLatestDialog();
        App.click(App.screen(main, IntroMainActivity.class), R.id.main_intro_head_btnConsumeRecord);
        App.waitFor("the sign-in dialog", () -> ShadowDialog.getLatestDialog() != before);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = text(dialog.findViewById(R.id.qd_txt));
        dialog.findViewById(R.id.qd_btn).performClick();
        // The dialog's button must close it.
        assertFalse(dialog.isShowing());
        return message;
    }

    private static String text(android.view.View view) {
        return ((TextView) view).getText().toString();
    }
}
