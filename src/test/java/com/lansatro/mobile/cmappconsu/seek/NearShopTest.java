/*
 * Robolectric tests of the nearby shops list, opened from the seek tab's more-search link. The
 * first test steps the type, distance and sort boxes and checks the shop names after each pick.
 * The second checks a row's phone button, and that tapping a row opens its shop with the current
 * latitude. The third holds back one filter answer to show that a late answer does not replace a
 * newer list. Reading rows, picking and tapping come from SeekMainTest.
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
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.App;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.NearShopActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.SeekMainActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.ShopDetailActivity;
import com.lansatro.mobile.cmappconsu.seek.entity.ShopInfo;
import com.lansatro.mobile.rykForConsumer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NearShopTest {

    @Test
    public void theThreeBoxesFilterAndOrderTheShopsNearTheFix() throws Exception {
        MainActivity main = openSeekTab();
        NearShopActivity near = openNearShops(main);
        ListView list = (ListView) near.findViewById(R.id.near_shop_listView);
        App.waitFor("every shop within 5 km", () -> rows(list, ShopInfo::getCustName)
                .equals(List.of("鼓楼便利店", "东街口超市", "三坊七巷烟酒店", "台江便利店", "仓山烟酒店")));
        assertEquals("5公里以内", ((TextView) near.findViewById(R.id.near_shop_distancecombobox)).getText().toString());

        pick(near, R.id.near_shop_typecombobox, "烟酒店");
        App.waitFor("the tobacconists", () -> rows(list, ShopInfo::getCustName).equals(List.of("三坊七巷烟酒店", "仓山烟酒店")));
        // Picks combine: the type chosen above still applies, so only one of the two tobacconists
        // remains within 1 km.
        pick(near, R.id.near_shop_distancecombobox, "1公里以内");
        App.waitFor("the tobacconist within 1 km", () -> rows(list, ShopInfo::getCustName).equals(List.of("三坊七巷烟酒店")));
        // Resetting the type keeps the 1 km distance, giving three of the original five shops.
        pick(near, R.id.near_shop_typecombobox, "全部商家");
        App.waitFor("every shop within 1 km", () -> rows(list, ShopInfo::getCustName)
                .equals(List.of("鼓楼便利店", "东街口超市", "三坊七巷烟酒店")));
        // Sorting reorders the same three shops without changing which are listed.
        pick(near, R.id.near_shop_sortcombobox, "星级最高");
        App.waitFor("the best rated first", () -> rows(list, ShopInfo::getCustName).equals(List.of("三坊七巷烟酒店", "鼓楼便利店", "东街口超市")));
    }

    @Test
    public void aRowOpensItsShopAndItsPhoneButtonDials() throws Exception {
        MainActivity main = openSeekTab();
        NearShopActivity near = openNearShops(main);
        ListView list = (ListView) near.findViewById(R.id.near_shop_listView);
        App.waitFor("the shops", () -> rows(list, ShopInfo::getCustName).size() == 5);

        // With headers added, ListView.getAdapter returns a wrapping adapter whose positions count
        // the headers, so header count plus one is the second shop row. The null convertView makes
        // the adapter build a fresh row view.
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.near_shop_items_btnTel).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        assertEquals("tel:0591-87000002", dial.getDataString());

        // tapRow counts shop rows from zero, so index 1 is the same second shop whose phone button
        // was pressed.
        tapRow(list, 1);
        ShopDetailActivity detail = App.screen(main, ShopDetailActivity.class);
        assertEquals("东街口超市", ((TextView) detail.findViewById(R.id.seek_shop_detail_txtShopName)).getText().toString());
        // The default of 0 makes this fail when the extra is missing, unless LATITUDE itself is 0.
        assertEquals(SeekMainTest.LATITUDE, detail.getIntent().getDoubleExtra("myLatitude", 0), 1e-6);
        App.click(detail, R.id.nav_back);
        App.screen(main, NearShopActivity.class);
        // The tab bar stays hidden after returning from the shop detail.
        assertEquals(View.GONE, main.findViewById(R.id.tab_layout).getVisibility());

        // Pulls the list, expects these first two names, opens row 1 again and comes back.
        pullThenOpenAndComeBack(main, list, R.id.near_shop_items_txtName, List.of("鼓楼便利店", "东街口超市"), 1,
                ShopDetailActivity.class);
    }

    @Test
    public void anEarlierPickAnsweringLastDoesNotReplaceTheLaterPicksShops() throws Exception {
        MainActivity main = openSeekTab();
        NearShopActivity near = openNearShops(main);
        ListView list = (ListView) near.findViewById(R.id.near_shop_listView);
        App.waitFor("every shop within 5 km", () -> rows(list, ShopInfo::getCustName).size() == 5);

        // the answer for the tobacconists comes last
        try (AutoCloseable held = holdRequests("/typeCode/03/")) {
            // The tobacconist pick's answer is held while the convenience store pick is made after
            // it, so the list must show the later pick while the earlier one is still unanswered.
            pick(near, R.id.near_shop_typecombobox, "烟酒店");
            pick(near, R.id.near_shop_typecombobox, "便利店");
            App.waitFor("the convenience stores", () -> rows(list, ShopInfo::getCustName).equals(List.of("鼓楼便利店", "台江便利店")));
        }
        // Leaving the block ends the hold, so the tobacconists' answer now arrives.
        App.waitFor("the answer for the tobacconists", () -> loaded(NearShopActivity.class));
        // The condition is constant true, so this wait cannot time out. It exists for what
        // App.waitFor does while waiting, letting the late answer be handled before the rows below
        // are read without any wait.
        App.waitFor("its answer handled", () -> true);
        assertEquals(List.of("鼓楼便利店", "台江便利店"), rows(list, ShopInfo::getCustName));
    }

    /** The seek tab's "more search" link: every shop class. */
    private static NearShopActivity openNearShops(MainActivity main) throws Exception {
        SeekMainActivity seek = App.screen(main, SeekMainActivity.class);
        App.click(seek, R.id.main_seek_header_moresearch);
        return App.screen(main, NearShopActivity.class);
    }
}
