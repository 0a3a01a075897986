/*
 * Robolectric tests of the cigarette detail screen, reached by scanning a bar code from the seek
 * tab. The first test checks the facts the screen loads. It then follows each link in turn (share
 * dialog, ratings list, shops selling it, rating form) and comes back to the same detail screen
 * between links. The second test opens the same cigarette twice and uses the cached picture's
 * modification time to show that the second opening leaves the file alone.
 */
package com.lansatro.mobile.cmappconsu.seek;

import static com.lansatro.mobile.cmappconsu.seek.SeekMainTest.openCigarByBarCode;
import static com.lansatro.mobile.cmappconsu.seek.SeekMainTest.openSeekTab;
import static com.lansatro.mobile.cmappconsu.seek.SeekMainTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.App;
import com.lansatro.mobile.cmappconsu.common.Setting;
import com.lansatro.mobile.cmappconsu.intro.activity.BarCodeScanActivity;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.BrandActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.BrandInfoActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.CigarDetailActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.NearShopActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.SeekMainActivity;
import com.lansatro.mobile.cmappconsu.seek.dialog.ShareDialog;
import com.lansatro.mobile.cmappconsu.seek.entity.ShopInfo;
import com.lansatro.mobile.rykForConsumer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CigarDetailTest {

    @Test
    public void aCigaretteShowsItsFactsPromotionAndRatingAndLeadsOn() throws Exception {
        MainActivity main = openSeekTab();
        CigarDetailActivity detail = openCigarByBarCode(main, "6901028075015");
        // The wait is on the promotion only, and the assertions below read their fields at once,
        // so they rely on those fields being set no later than the promotion.
        App.waitFor("the promotion", () -> text(detail, R.id.cigar_detail_active).equals("活动：新春扫码有礼"));
        assertEquals("零售价：230元/条", text(detail, R.id.cigar_detail_price));
        assertEquals("焦油含量：11mg", text(detail, R.id.cigar_detail_tar));
        assertEquals("产地：山城卷烟厂", text(detail, R.id.cigar_detail_origin));
        assertEquals("云峰硬经典沿用传统配方，香气饱满。", text(detail, R.id.cigar_detail_culture_content).trim());
        // Five hollow stars followed by a rating count of one.
        assertEquals("☆☆☆☆☆(1)", text(detail, R.id.cigar_detail_review));

        App.click(detail, R.id.nav_more);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
        // Dismissed before going on, so the following clicks are made with no dialog open.
        ShadowDialog.getLatestDialog().dismiss();

        App.click(detail, R.id.cigar_detail_more);
        BrandActivity ratings = App.screen(main, BrandActivity.class);
        App.waitFor("the ratings", () -> text(ratings, R.id.shop_brand_contentcount).equals("一共1条评分"));
        // back clicks whatever screen is in front, so it needs no reference to the ratings screen.
        // The later clicks still go to detail, the instance opened above, so going back must reach
        // that same activity.
        back(main, CigarDetailActivity.class);

        App.click(detail, R.id.cigar_detail_businessrecommend);
        ListView shops = (ListView) App.screen(main, NearShopActivity.class).findViewById(R.id.near_shop_listView);
        // Only the two shops that sell this cigarette, in this order.
        App.waitFor("the shops selling it", () -> rows(shops, ShopInfo::getCustName).equals(List.of("鼓楼便利店", "三坊七巷烟酒店")));
        back(main, CigarDetailActivity.class);

        App.click(detail, R.id.cigar_detail_myreview);
        App.screen(main, BrandInfoActivity.class);
    }

    @Test
    public void openedAgainACigaretteTakesItsPictureFromTheCache() throws Exception {
        MainActivity main = openSeekTab();
        File cached = new File(Setting.DIR_IMG_CACHE, "cigar_yf_hard.png");
        for (int i = 0; i < 2; i++) {
            CigarDetailActivity detail = openCigarByBarCode(main, "6901028075015");
            App.waitFor("the promotion", () -> text(detail, R.id.cigar_detail_active).equals("活动：新春扫码有礼"));
            App.waitFor("the picture loads", () -> SeekMainTest.loaded(CigarDetailActivity.class));
            App.waitFor("the picture", () -> ((ImageView) detail.findViewById(R.id.cigar_detail_img)).getDrawable() != null);
            if (i == 0) {
                // File.setLastModified returns false when the file does not exist, so this also
                // proves the first opening wrote the picture to the cache. The value 1000 is just
                // a marker that a later rewrite would replace.
                assertTrue(cached.setLastModified(1000));
                // The scanner screen sits between the detail screen and the seek tab, so two backs
                // are needed before the bar code is scanned again.
                back(main, BarCodeScanActivity.class);
                back(main, SeekMainActivity.class);
            }
        }
        // The marker survives the second opening only if the cached file was read and not written
        // again.
        assertEquals("not downloaded again", 1000, cached.lastModified());
    }

    static String text(Activity screen, int id) {
        // Assumes the view with that id is a TextView; any other view type throws
        // ClassCastException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The back button of the screen in front, and the screen it returns to. */
    static void back(MainActivity main, Class<? extends Activity> to) {
        App.click(main.getCurrentActivity(), R.id.nav_back);
        App.screen(main, to);
    }
}
