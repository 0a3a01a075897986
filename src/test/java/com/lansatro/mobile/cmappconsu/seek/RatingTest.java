/*
 * Robolectric tests of the rating lists for a brand and for a shop, and of the forms that add to
 * them. Logged in, a submitted rating must head the list and change the average, its text and its
 * lit stars. Pulling the list repeatedly must keep the newest rows on top. Logged out, submitting
 * must show a login prompt and lead to the login screen. After login the same form instance must
 * return with the tab bar hidden. submit, stars and logInFrom carry the steps the tests share.
 */
package com.lansatro.mobile.cmappconsu.seek;

import static com.lansatro.mobile.cmappconsu.seek.CigarDetailTest.text;
import static com.lansatro.mobile.cmappconsu.seek.SeekMainTest.openCigarByBarCode;
import static com.lansatro.mobile.cmappconsu.seek.SeekMainTest.openSeekTab;
import static com.lansatro.mobile.cmappconsu.seek.SeekMainTest.pull;
import static com.lansatro.mobile.cmappconsu.seek.SeekMainTest.rows;
import static com.lansatro.mobile.cmappconsu.seek.SeekMainTest.shown;
import static com.lansatro.mobile.cmappconsu.seek.SeekMainTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.App;
import com.lansatro.mobile.cmappconsu.main.activity.LoginActivity;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.BrandActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.BrandInfoActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.CigarDetailActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.SeekMainActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.ShopBrandActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.ShopBrandInfoActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.ShopDetailActivity;
import com.lansatro.mobile.cmappconsu.seek.entity.ShopBrandEntity;
import com.lansatro.mobile.rykForConsumer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    @Test
    public void aBrandRatingSubmittedJoinsTheListAndLowersTheAverage() throws Exception {
        App.loginAs("13800000001");
        MainActivity main = openSeekTab();
        App.click(openCigarByBarCode(main, "6901028075039"), R.id.cigar_detail_more);
        BrandActivity ratings = App.screen(main, BrandActivity.class);
        ListView list = (ListView) ratings.findViewById(R.id.shop_brand_listview);
        App.waitFor("the ratings", () -> rows(list, ShopBrandEntity::getBrandName).equals(List.of("李芳")));
        assertEquals("3.3分", text(ratings, R.id.shop_brand_scord));
        assertEquals(List.of(true, true, true, false, false), stars(ratings));

        App.click(ratings, R.id.nav_more);
        // Every bar gets one star, so the new row's score reads 1.0 in the list below.
        submit(App.screen(main, BrandInfoActivity.class), 1f);
        App.screen(main, BrandActivity.class);
        // New ratings come first: the one just submitted sits above the earlier one.
        App.waitFor("the new rating", () -> rows(list, ShopBrandEntity::getBrandName).equals(List.of("张明", "李芳")));
        assertEquals("2.2分", text(ratings, R.id.shop_brand_scord));
        assertEquals("一共2条评分", text(ratings, R.id.shop_brand_contentcount));
        // After the average falls from 3.3 to 2.2, one star goes dark; in both cases the lit count
        // matches the whole part of the average.
        assertEquals(List.of(true, true, false, false, false), stars(ratings));
        assertEquals(List.of("1.0", "3.3"), rows(list, ShopBrandEntity::getScord));

        for (int i = 0; i < 3; i++) {
            // Two pulls in a row, after which the titles actually shown must still be the same two
            // ratings in the same order; repeated three times.
            pull(list);
            pull(list);
            App.waitFor("the ratings again", () -> shown(list, R.id.shop_brand_listview_title).equals(List.of("张明", "李芳")));
        }
    }

    @Test
    public void aShopRatingSubmittedAnonymouslyJoinsTheListAndTheAverage() throws Exception {
        App.loginAs("13800000002");
        MainActivity main = openSeekTab();
        tapRow((ListView) App.screen(main, SeekMainActivity.class).findViewById(R.id.main_seek_listView), 2);
        ShopDetailActivity shop = App.screen(main, ShopDetailActivity.class);
        App.waitFor("the number of ratings", () -> text(shop, R.id.seek_shop_detail_txtComment).equals("(1)  >>"));
        App.click(shop, R.id.seek_shop_detail_txtComment);
        ShopBrandActivity ratings = App.screen(main, ShopBrandActivity.class);
        ListView list = (ListView) ratings.findViewById(R.id.shop_brand_listview);
        App.waitFor("the ratings", () -> rows(list, ShopBrandEntity::getBrandName).equals(List.of("张明")));
        assertEquals("4.7分", text(ratings, R.id.shop_brand_scord));

        App.click(ratings, R.id.nav_more);
        ShopBrandInfoActivity mine = App.screen(main, ShopBrandInfoActivity.class);
        ((CheckBox) mine.findViewById(R.id.shop_brand_info_onandoff)).setChecked(true);
        submit(mine, 2f);
        App.screen(main, ShopBrandActivity.class);
        App.waitFor("the new rating", () -> rows(list, ShopBrandEntity::getBrandName).equals(List.of("匿名用户", "张明")));
        // Adding a 2.0 rating to the single 4.7 gives 3.3, which lights three stars as in the
        // brand test.
        assertEquals("3.3分", text(ratings, R.id.shop_brand_scord));
        assertEquals(List.of(true, true, true, false, false), stars(ratings));

        // Expected names, newest first; each pass below prepends one more anonymous rating.
        List<String> names = new ArrayList<>(List.of("匿名用户", "张明"));
        for (int i = 0; i < 3; i++) {
            pull(list);
            pull(list);
            // After the pulls, the first two visible titles must still be the two newest ratings,
            // however long the list has grown; the full list is checked through rows further down.
            App.waitFor("the ratings again", () -> shown(list, R.id.shop_brand_listview_title).equals(names.subList(0, 2)));
            App.click(ratings, R.id.nav_more);
            mine = App.screen(main, ShopBrandInfoActivity.class);
            ((CheckBox) mine.findViewById(R.id.shop_brand_info_onandoff)).setChecked(true);
            submit(mine, 2f);
            // Mirrors the submission just made, so after three passes names holds four anonymous
            // ratings above the one named rating.
            names.add(0, "匿名用户");
            // Both the whole list and the visible top two must match before the next pass pulls
            // again.
            App.waitFor("one more rating", () -> rows(list, ShopBrandEntity::getBrandName).equals(names)
                    && shown(list, R.id.shop_brand_listview_title).equals(names.subList(0, 2)));
        }
    }

    @Test
    public void loggedOutTheBrandRatingAsksToLogInAndComesBackWithoutTheTabBar() throws Exception {
        MainActivity main = openSeekTab();
        CigarDetailActivity detail = openCigarByBarCode(main, "6901028075039");
        App.click(detail, R.id.cigar_detail_myreview);
        // The brand form's prompt text differs from the shop form's, so each test passes its own.
        logInFrom(main, App.screen(main, BrandInfoActivity.class), "请先登录提交!");
    }

    @Test
    public void loggedOutTheShopRatingAsksToLogInAndComesBackWithoutTheTabBar() throws Exception {
        MainActivity main = openSeekTab();
        tapRow((ListView) App.screen(main, SeekMainActivity.class).findViewById(R.id.main_seek_listView), 2);
        ShopDetailActivity shop = App.screen(main, ShopDetailActivity.class);
        // Only the bracket that starts the count is awaited, not its value.
        App.waitFor("the number of ratings", () -> text(shop, R.id.seek_shop_detail_txtComment).startsWith("("));
        App.click(shop, R.id.seek_shop_detail_txtComment);
        App.click(App.screen(main, ShopBrandActivity.class), R.id.nav_more);
        logInFrom(main, App.screen(main, ShopBrandInfoActivity.class), "请先登录，在提交!");
    }

    /** Submits logged out, follows the ask to the login and logs in: the screen comes back, the tab bar hidden. */
    private static void logInFrom(MainActivity main, Activity screen, String ask) throws Exception {
        App.click(screen, R.id.nav_more);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(ask, ((TextView) dialog.findViewById(R.id.alert_dialog_content)).getText().toString());
        // The prompt's first button is the one that leads to the login screen.
        dialog.findViewById(R.id.alert_dialog_btn_1).performClick();
        App.waitFor("the login", () -> main.getCurrentActivity() instanceof LoginActivity);
        App.logIn(App.screen(main, LoginActivity.class), "13800000001", "123456");
        // Compared by identity: login must return to the very form instance that asked, not to a
        // new one.
        App.waitFor("back", () -> main.getCurrentActivity() == screen);
        // View.isShown is false when the tab bar or any of its parents is not visible.
        assertFalse(main.findViewById(R.id.tab_layout).isShown());
    }

    /** Gives the three ratings, submits and confirms; waits for the screen to close. */
    private static void submit(Activity screen, float rating) throws Exception {
        // All three bars receive the same value; in the brand test, 1f on each yields a listed
        // score of 1.0.
        for (int bar : new int[] {R.id.ratingbar_Indicator_img, R.id.ratingbar_Indicator_fw, R.id.ratingbar_Indicator_brand}) {
            ((RatingBar) screen.findViewById(bar)).setRating(rating);
        }
        App.click(screen, R.id.nav_more);
        // Confirms in the dialog that the submit press opens. The wait below is on the success
        // toast, after which callers look for the list screen themselves.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_btn_1).performClick();
        App.waitFor("the submit", () -> "数据提交成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Which of the five stars of the average are lit. */
    private static List<Boolean> stars(Activity screen) {
        int[] ids = {R.id.level_img1, R.id.level_img2, R.id.level_img3, R.id.level_img4, R.id.level_img5};
        List<Boolean> lit = new ArrayList<>();
        for (int id : ids) {
            // Robolectric's drawable shadow reports which resource created the background; any
            // resource other than star_light counts as unlit.
            lit.add(shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.star_light);
        }
        return lit;
    }
}
