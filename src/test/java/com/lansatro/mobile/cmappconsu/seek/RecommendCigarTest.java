/*
 * Robolectric tests of the recommended cigarettes list, opened from a seek tab header link. The
 * price, sort and class boxes are stepped, and the brand names are checked after each pick. A
 * tapped cigarette opens the nearby shops that sell it. A held answer for an earlier class pick
 * must not replace the later pick's list.
 */
package com.lansatro.mobile.cmappconsu.seek;

import static com.lansatro.mobile.cmappconsu.seek.SeekMainTest.holdRequests;
import static com.lansatro.mobile.cmappconsu.seek.SeekMainTest.loaded;
import static com.lansatro.mobile.cmappconsu.seek.SeekMainTest.openSeekTab;
import static com.lansatro.mobile.cmappconsu.seek.SeekMainTest.pick;
import static com.lansatro.mobile.cmappconsu.seek.SeekMainTest.pullThenOpenAndComeBack;
import static com.lansatro.mobile.cmappconsu.seek.SeekMainTest.rows;
import static com.lansatro.mobile.cmappconsu.seek.SeekMainTest.tapRow;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.lansatro.mobile.cmappconsu.App;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.NearShopActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.RecommendCigarActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.SeekMainActivity;
import com.lansatro.mobile.cmappconsu.seek.entity.RecommendCigar;
import com.lansatro.mobile.cmappconsu.seek.entity.ShopInfo;
import com.lansatro.mobile.rykForConsumer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommendCigarTest {

    @Test
    public void theThreeBoxesFilterAndOrderTheCigarettes() throws Exception {
        MainActivity main = openSeekTab();
        RecommendCigarActivity cigars = openFirstClass(main);
        ListView list = (ListView) cigars.findViewById(R.id.recommend_cigar_listView);
        App.waitFor("the first class, cheapest first", () -> rows(list, RecommendCigar::getBrandName)
                .equals(List.of("云峰(硬经典)", "云峰(细支)", "云峰(软经典)")));

        // Of the three cigarettes, only one is priced from 300 up.
        pick(cigars, R.id.recommend_cigar_pricecombobox, "300元以上");
        App.waitFor("those from 300 yuan", () -> rows(list, RecommendCigar::getBrandName).equals(List.of("云峰(软经典)")));
        pick(cigars, R.id.recommend_cigar_pricecombobox, "不限价格");
        App.waitFor("every price again", () -> rows(list, RecommendCigar::getBrandName).size() == 3);
        // Dearest first is the exact reverse of the default cheapest-first order.
        pick(cigars, R.id.recommend_cigar_sortcombobox, "价格从高到低");
        App.waitFor("dearest first", () -> rows(list, RecommendCigar::getBrandName)
                .equals(List.of("云峰(软经典)", "云峰(细支)", "云峰(硬经典)")));
        // Switching class replaces every row with the third class's two brands.
        pick(cigars, R.id.recommend_cigar_typecombobox, "三类烟");
        App.waitFor("the third class", () -> rows(list, RecommendCigar::getBrandName).equals(List.of("金叶(硬红)", "海韵(蓝)")));
    }

    @Test
    public void aCigaretteOpensTheShopsNearbyThatSellIt() throws Exception {
        MainActivity main = openSeekTab();
        ListView list = (ListView) openFirstClass(main).findViewById(R.id.recommend_cigar_listView);
        App.waitFor("the cigarettes", () -> rows(list, RecommendCigar::getBrandName).size() == 3);

        // tapRow counts from zero, so row 2 is the third cigarette in the default order.
        tapRow(list, 2);
        NearShopActivity near = App.screen(main, NearShopActivity.class);
        ListView shops = (ListView) near.findViewById(R.id.near_shop_listView);
        // Three of the five shops listed within 5 km in the nearby shops test; here the list is
        // limited to those selling the tapped cigarette.
        App.waitFor("the shops within 5 km selling 云峰(软经典)", () -> rows(shops, ShopInfo::getCustName)
                .equals(List.of("鼓楼便利店", "东街口超市", "仓山烟酒店")));
        App.click(near, R.id.nav_back);
        App.screen(main, RecommendCigarActivity.class);
        // Returning from the shops keeps the tab bar gone on this screen.
        assertEquals(View.GONE, main.findViewById(R.id.tab_layout).getVisibility());

        // The same row 2 and the same three default names as above.
        pullThenOpenAndComeBack(main, list, R.id.recommend_cigar_items_txtName,
                List.of("云峰(硬经典)", "云峰(细支)", "云峰(软经典)"), 2, NearShopActivity.class);
    }

    @Test
    public void anEarlierPickAnsweringLastDoesNotReplaceTheLaterPicksCigarettes() throws Exception {
        MainActivity main = openSeekTab();
        RecommendCigarActivity cigars = openFirstClass(main);
        ListView list = (ListView) cigars.findViewById(R.id.recommend_cigar_listView);
        App.waitFor("the first class", () -> rows(list, RecommendCigar::getBrandName).size() == 3);

        // the answer for the third class comes last
        try (AutoCloseable held = holdRequests("/cigarFlag/3/")) {
            pick(cigars, R.id.recommend_cigar_typecombobox, "三类烟");
            // Picked while the third class is still unanswered, so two answers are outstanding and
            // the second class's arrives first.
            pick(cigars, R.id.recommend_cigar_typecombobox, "二类烟");
            App.waitFor("the second class", () -> rows(list, RecommendCigar::getBrandName).equals(List.of("金叶(醇香)", "海韵(细支)")));
        }
        // Leaving the block ends the hold, and the late third-class answer then loads.
        App.waitFor("the answer for the third class", () -> loaded(RecommendCigarActivity.class));
        // The condition is constant true, so this wait cannot fail. It exists for what App.waitFor
        // does while waiting, letting the late answer be handled before the plain assertion reads
        // the rows.
        App.waitFor("its answer handled", () -> true);
        // The second class's two brands remain; the late answer did not replace them.
        assertEquals(List.of("金叶(醇香)", "海韵(细支)"), rows(list, RecommendCigar::getBrandName));
    }

    /** The seek tab's link to the first class of cigarettes. */
    private static RecommendCigarActivity openFirstClass(MainActivity main) throws Exception {
        App.click(App.screen(main, SeekMainActivity.class), R.id.main_seek_header_txt4);
        return App.screen(main, RecommendCigarActivity.class);
    }
}
