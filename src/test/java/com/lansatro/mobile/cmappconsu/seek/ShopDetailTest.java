/*
 * Robolectric tests of a shop's detail screen and its goods list. Each test starts from the seek
 * tab through SeekMainTest.openSeekTab and opens the nearest shop with openFirstShop. The tests
 * read fields through CigarDetailTest.text, inspect the map's overlays by position and by
 * reflection, and catch the call intent through the application shadow. The goods list is driven
 * with keyword edits, the radio buttons and pulls. SeekMainTest's loaded and holdRequests let a
 * test wait for the goods screen's load threads and delay one particular network answer.
 */
package com.lansatro.mobile.cmappconsu.seek;

import static com.lansatro.mobile.cmappconsu.seek.CigarDetailTest.text;
import static com.lansatro.mobile.cmappconsu.seek.SeekMainTest.holdRequests;
import static com.lansatro.mobile.cmappconsu.seek.SeekMainTest.loaded;
import static com.lansatro.mobile.cmappconsu.seek.SeekMainTest.openSeekTab;
import static com.lansatro.mobile.cmappconsu.seek.SeekMainTest.pull;
import static com.lansatro.mobile.cmappconsu.seek.SeekMainTest.rows;
import static com.lansatro.mobile.cmappconsu.seek.SeekMainTest.shown;
import static com.lansatro.mobile.cmappconsu.seek.SeekMainTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.lansatro.mobile.cmappconsu.App;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.SeekMainActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.ShopDetailActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.ShopGoodsActivity;
import com.lansatro.mobile.cmappconsu.seek.adapter.ShopOverlayer;
import com.lansatro.mobile.cmappconsu.seek.entity.Goods;
import com.lansatro.mobile.rykForConsumer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailTest {

    @Test
    public void aShopShowsItsDetailsRatingAndBothPlacesOnTheMapAndCalls() throws Exception {
        MainActivity main = openSeekTab();
        ShopDetailActivity shop = openFirstShop(main);
        // All values belong to the nearest shop; the distance is the same 149 the seek list shows,
        // with a unit appended.
        assertEquals("0591-87000001", text(shop, R.id.seek_shop_detail_txtPhoneNum));
        assertEquals("福州市鼓楼区东街88号", text(shop, R.id.seek_shop_detail_txtShopAdd));
        assertEquals("149m", text(shop, R.id.seek_shop_detail_txtDistance));
        assertEquals("卷烟、饮料、日用品", text(shop, R.id.seek_shop_detail_txtShopIntro));
        // The rating count arrives through its own load, so it is waited for, and the stars are
        // checked only after it.
        App.waitFor("the ratings", () -> text(shop, R.id.seek_shop_detail_txtComment).equals("(2)  >>"));
        // getCreatedFromResId tells which drawable resource each star's background came from: star
        // 4 must be lit and star 5 dark.
        assertEquals(R.drawable.star_light, shadowOf(shop.findViewById(R.id.seek_shop_detail_imgStar4).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.star_dark, shadowOf(shop.findViewById(R.id.seek_shop_detail_imgStar5).getBackground()).getCreatedFromResId());

        MapView map = (MapView) shop.findViewById(R.id.seek_shop_detail_mapView);
        // Overlay 0 is the own-location overlay; its private data field, read by reflection, must
        // hold the simulated fix.
        LocationData me = ReflectionHelpers.getField((MyLocationOverlay) map.getOverlays().get(0), "data");
        assertEquals(SeekMainTest.LATITUDE, me.latitude, 1e-6);
        assertEquals(SeekMainTest.LONGITUDE, me.longitude, 1e-6);
        // Overlay 1 holds the shop markers. Item 0 is this shop, and its latitude is given in
        // millionths of a degree, as getLatitudeE6 returns it.
        OverlayItem marker = ((ShopOverlayer) map.getOverlays().get(1)).getItem(0);
        assertEquals("鼓楼便利店", marker.getTitle());
        assertEquals(26077200, marker.getPoint().getLatitudeE6());

        App.click(shop, R.id.seek_shop_detail_btnCallPhone);
        // getNextStartedActivity returns the intent the app started, so nothing is actually
        // dialled. The intent must be ACTION_CALL with a tel: URI built from the number shown.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0591-87000001", call.getDataString());
    }

    @Test
    public void itsCigarettesAndSpecialsAreListedAndFoundByName() throws Exception {
        MainActivity main = openSeekTab();
        App.click(openFirstShop(main), R.id.seek_shop_detail_layoutSellCigre);
        ShopGoodsActivity goods = App.screen(main, ShopGoodsActivity.class);
        ListView list = (ListView) goods.findViewById(R.id.shop_goods_listview);
        // the tab loads its cigarettes three times (the radio check notifies twice, then its own query)
        App.waitFor("the tab's loads", () -> loaded(ShopGoodsActivity.class));
        App.waitFor("its cigarettes", () -> rows(list, Goods::getBrandName).equals(List.of("云峰(软经典)", "云峰(硬经典)", "金叶(醇香)")));

        EditText keyword = (EditText) goods.findViewById(R.id.shop_goods_edtKeyWord);
        // Setting the text alone filters the list, with no editor action, and the filter matches
        // part of the name.
        keyword.setText("云峰");
        App.waitFor("those named 云峰", () -> rows(list, Goods::getBrandName).equals(List.of("云峰(软经典)", "云峰(硬经典)")));
        // Clearing the keyword brings back all three cigarettes; only the count is checked.
        keyword.setText("");
        App.waitFor("every cigarette again", () -> rows(list, Goods::getBrandName).size() == 3);
        ((RadioButton) goods.findViewById(R.id.shop_goods_radiobtn_2)).performClick();
        // The second radio button switches the list to the shop's specials. The keyword filter
        // applies to them as well, as the lighter search below shows.
        App.waitFor("its specials", () -> rows(list, Goods::getBrandName).equals(List.of("矿泉水550ml", "红烧牛肉面", "防风打火机")));
        keyword.setText("打火机");
        App.waitFor("the lighter", () -> rows(list, Goods::getBrandName).equals(List.of("防风打火机")));
    }

    @Test
    public void anEarlierKeywordAnsweringLastDoesNotReplaceTheLaterKeywordsCigarettes() throws Exception {
        MainActivity main = openSeekTab();
        App.click(openFirstShop(main), R.id.seek_shop_detail_layoutSellCigre);
        ShopGoodsActivity goods = App.screen(main, ShopGoodsActivity.class);
        ListView list = (ListView) goods.findViewById(R.id.shop_goods_listview);
        App.waitFor("the tab's loads", () -> loaded(ShopGoodsActivity.class));
        App.waitFor("its cigarettes", () -> rows(list, Goods::getBrandName).size() == 3);

        // typed, then the last character taken back: the answer for 云峰(软 comes last
        try (AutoCloseable held = holdRequests("/brandName/" + URLEncoder.encode("云峰(软", "UTF-8"))) {
            // The held path is /brandName/ plus the UTF-8 URL encoding of the longer keyword. Only
            // that request blocks, while the later one for 云峰 goes through.
            EditText keyword = (EditText) goods.findViewById(R.id.shop_goods_edtKeyWord);
            keyword.setText("云峰(软");
            // The second setText starts the request for 云峰 while the first one is still held.
            keyword.setText("云峰");
            // Inside the try, the first answer is still held, so these rows come from the later
            // keyword.
            App.waitFor("those named 云峰", () -> rows(list, Goods::getBrandName).equals(List.of("云峰(软经典)", "云峰(硬经典)")));
        }
        // Leaving the try released the held request; waiting for every ShopGoodsActivity thread to
        // end means that answer has now arrived.
        App.waitFor("the answer for 云峰(软", () -> loaded(ShopGoodsActivity.class));
        // This gives work queued by the finished thread one App.waitFor pass before the list is
        // checked.
        App.waitFor("its answer handled", () -> true);
        // This is asserted without waiting: the late answer for the earlier keyword must not have
        // changed the rows.
        assertEquals(List.of("云峰(软经典)", "云峰(硬经典)"), rows(list, Goods::getBrandName));
    }

    @Test
    public void itsCigarettesStayListedThroughPullsAndReturns() throws Exception {
        MainActivity main = openSeekTab();
        ShopDetailActivity shop = openFirstShop(main);
        List<String> cigarettes = List.of("云峰(软经典)", "云峰(硬经典)", "金叶(醇香)");
        // Three rounds from the same detail screen; each opens the goods list anew, pulls twice
        // and goes back.
        for (int i = 0; i < 3; i++) {
            App.click(shop, R.id.seek_shop_detail_layoutSellCigre);
            ShopGoodsActivity goods = App.screen(main, ShopGoodsActivity.class);
            ListView list = (ListView) goods.findViewById(R.id.shop_goods_listview);
            // shown compares the visible name views rather than the adapter, so the rows must
            // actually be on screen.
            App.waitFor("its cigarettes", () -> shown(list, R.id.sell_cigar_items_txtName).equals(cigarettes));
            pull(list);
            pull(list);
            App.waitFor("its cigarettes again", () -> shown(list, R.id.sell_cigar_items_txtName).equals(cigarettes));
            App.click(goods, R.id.nav_back);
            // This checks identity, not equality: going back must return to the very
            // ShopDetailActivity opened before the loop.
            assertTrue(shop == App.screen(main, ShopDetailActivity.class));
        }
    }

    /**
     * Row 0 of the seek list is the nearest shop, so every test here works on the same shop.
     */
    private static ShopDetailActivity openFirstShop(MainActivity main) throws Exception {
        tapRow((ListView) App.screen(main, SeekMainActivity.class).findViewById(R.id.main_seek_listView), 0);
        ShopDetailActivity shop = App.screen(main, ShopDetailActivity.class);
        // This fails early if the tap opened a different shop.
        assertEquals("鼓楼便利店", text(shop, R.id.seek_shop_detail_txtShopName));
        return shop;
    }
}
