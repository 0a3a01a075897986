/*
 * Tests the school tab. Radio buttons switch between three lists (the brand grid, health articles
 * and real-or-fake articles), and the tests also cover pull-to-refresh and the screens for brand
 * culture, a brand's cigarettes, a single cigarette and an article page. The helpers deal with
 * asynchronous loads: loaded polls until an adapter has rows past its headers, and row and rows
 * draw data rows through the adapter. tap clicks by adapter position and then idles the main
 * looper, and pull sends raw touch events. After a switch the previous list is no longer in the
 * view tree, so findViewById returns null for its id. The loading-flag test reaches the activity's
 * private handler by reflection.
 */
package com.lansatro.mobile.cmappconsu.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.App;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.school.activity.SchoolDiffDetailActivity;
import com.lansatro.mobile.cmappconsu.school.activity.SchoolMainActivity;
import com.lansatro.mobile.cmappconsu.school.activity.SchoolSmokeDetailActivity;
import com.lansatro.mobile.cmappconsu.school.activity.TobaccoBrandActivity;
import com.lansatro.mobile.cmappconsu.school.activity.TobaccoDetailActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.CigarDetailActivity;
import com.lansatro.mobile.cmappconsu.seek.entity.RecommendCigar;
import com.lansatro.mobile.rykForConsumer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SchoolTabTest {

    /**
     * This is the base of the image addresses expected in the article HTML; images() returns full
     * src values, so they are compared with this base plus a file name.
     */
    private static final String IMG = "http://www.service-host.example:18000/assets/school/";

    @Test
    public void theSchoolTabShowsTheBrandsAndItsRadiosSwitchToTheArticleLists() throws Exception {
        MainActivity main = App.launch();
        SchoolMainActivity school = openSchool(main);
        // With no radio tapped yet, the brand grid is the list that shows.
        assertEquals(List.of("云峰", "金叶", "海韵"), rows(school, R.id.school_brand_listView, R.id.school_brand_gridview_txt));

        check(school, R.id.school_radiobtn1);
        assertNull(school.findViewById(R.id.school_brand_listView));
        assertEquals(List.of("戒烟的第一周", "吸烟与健康：了解焦油和一氧化碳", "二手烟离孩子远一点"),
                rows(school, R.id.school_smoke_listView, R.id.school_smoke_items_title));
        assertEquals(List.of("2026-04-02", "2026-03-12", "2025-11-20"),
                rows(school, R.id.school_smoke_listView, R.id.school_smoke_items_time));
        // The checked radio button's text turns white.
        assertEquals(Color.WHITE, ((TextView) school.findViewById(R.id.school_radiobtn1)).getCurrentTextColor());

        check(school, R.id.school_radiobtn2);
        assertEquals(List.of("查条码：一盒一码可验证", "看包装：真烟印刷清晰"),
                rows(school, R.id.school_diff_listView, R.id.school_diff_items_title));
        // The content is trimmed because the text view may hold surrounding whitespace.
        assertEquals("扫描盒上的二维码，可查询该盒卷烟的流向信息。",
                rows(school, R.id.school_diff_listView, R.id.school_diff_items_cont).get(0).trim());

        check(school, R.id.school_radiobtn3);
        assertNull(school.findViewById(R.id.school_diff_listView));
        // Radio 3 brings back the brand grid with the same three brands.
        assertEquals(3, rows(school, R.id.school_brand_listView, R.id.school_brand_gridview_txt).size());
    }

    @Test
    public void pullingTheBrandGridReloadsItFromTheBackend() throws Exception {
        MainActivity main = App.launch();
        SchoolMainActivity school = openSchool(main);
        // A mutable copy of the new brand row is added, and the same instance is removed in
        // finally.
        Map<String, String> added = new LinkedHashMap<>(Map.of("brandId", "B09", "brandName", "新品牌"));
        Backend.start().table("schoolBrand").add(added);
        try {
            pull(school.findViewById(R.id.school_brand_listView));
            App.waitFor("the new brand",
                    () -> rows(school, R.id.school_brand_listView, R.id.school_brand_gridview_txt).contains("新品牌"));
            String updated = ((TextView) school.findViewById(R.id.head_lastUpdatedTextView)).getText().toString();
            // The actual text is passed as the message, so a failure shows what the header said.
            assertTrue(updated, updated.startsWith("最近更新："));
        } finally {
            Backend.start().table("schoolBrand").remove(added);
        }
    }

    /** The three lists share one loading flag: a pull refused while another list loads must not keep spinning. */
    @Test
    public void aPullRefusedWhileAnotherListLoadsClosesItsHeader() throws Exception {
        MainActivity main = App.launch();
        SchoolMainActivity school = openSchool(main);
        check(school, R.id.school_radiobtn1);
        // Loading the smoke list once fills its adapter, so after the switch below it can be
        // pulled straight away.
        loaded(school, R.id.school_smoke_listView);
        check(school, R.id.school_radiobtn3);

        pull(school.findViewById(R.id.school_brand_listView));
        Handler handler = (Handler) field(school, "handler");
        // The wait is capped at ten seconds of wall-clock time, polling every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!handler.hasMessages(101)) { // the brand load has run; its result waits for the main thread
            assertTrue("brand load", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // The main looper is not idled before this switch, so the brand result is still queued and
        // the shared loading flag still reads as busy.
        school.findViewById(R.id.school_radiobtn1).performClick();
        ListView smoke = (ListView) school.findViewById(R.id.school_smoke_listView);
        pull(smoke);
        // The refusal toast is shown during the pull itself, so it can be read at once without
        // waiting.
        assertEquals("正在加载数据,请等待", ShadowToast.getTextOfLatestToast());
        // Idling runs the queued brand result and lets the refused header reset.
        shadowOf(Looper.getMainLooper()).idle();
        // Adapter position 0 is the pull header, and its tip text must be back to the idle prompt
        // instead of loading.
        TextView tips = (TextView) smoke.getAdapter().getView(0, null, smoke).findViewById(R.id.head_tipsTextView);
        assertEquals("下拉刷新", tips.getText().toString());
    }

    @Test
    public void aBrandShowsItsCultureThenItsCigarettesThenOneCigarette() throws Exception {
        MainActivity main = App.launch();
        SchoolMainActivity school = openSchool(main);
        tap(school.findViewById(R.id.school_brand_listView), 0);

        TobaccoDetailActivity culture = App.screen(main, TobaccoDetailActivity.class);
        assertEquals(List.of("云峰经典系列", "云峰细支系列"),
                rows(culture, R.id.school_brand_info_listView, R.id.school_brand_info_listview_title));
        assertEquals("云峰", ((TextView) culture.findViewById(R.id.nav_title)).getText().toString());
        ListView cultureList = (ListView) culture.findViewById(R.id.school_brand_info_listView);
        // Adapter position 1 lies in the header range and carries the brand's summary text.
        View header = cultureList.getAdapter().getView(1, null, cultureList);
        String summary = ((TextView) header.findViewById(R.id.school_brand_info_txt)).getText().toString();
        assertTrue(summary, summary.startsWith("云峰始创于1958年"));
        // The tap goes to the row's inner layout, and the idle lets the cigarette screen start.
        row(cultureList, 0).findViewById(R.id.school_brand_info_listview_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TobaccoBrandActivity cigarettes = App.screen(main, TobaccoBrandActivity.class);
        assertEquals(List.of("云峰(硬经典)", "云峰(软经典)"),
                rows(cigarettes, R.id.school_tobbacco_brand_listView, R.id.school_tobacco_brand_listview_title));
        assertEquals(List.of("230元/条", "350元/条"),
                rows(cigarettes, R.id.school_tobbacco_brand_listView, R.id.school_tobacco_brand_listview_moneny));
        assertEquals(List.of("11mg", "10mg"),
                rows(cigarettes, R.id.school_tobbacco_brand_listView, R.id.school_tobacco_brand_listview_amt));
        assertEquals("云峰经典系列", ((TextView) cigarettes.findViewById(R.id.nav_title)).getText().toString());
        // The second cigarette is tapped, and the detail screen gets it as the Serializable
        // "cigar" extra.
        tap(cigarettes.findViewById(R.id.school_tobbacco_brand_listView), 1);

        CigarDetailActivity detail = App.screen(main, CigarDetailActivity.class);
        RecommendCigar cigar = (RecommendCigar) detail.getIntent().getSerializableExtra("cigar");
        assertEquals("6900001000028", cigar.getBrandId());
        assertEquals("云峰(软经典)", cigar.getBrandName());
    }

    @Test
    public void aHealthArticleShowsItsTitleDateTextAndPictures() throws Exception {
        SchoolSmokeDetailActivity article = openArticle(R.id.school_radiobtn1, R.id.school_smoke_listView, 0,
                SchoolSmokeDetailActivity.class);
        String html = page(article, R.id.webview_school_smoke_detail_cont);
        assertEquals("戒烟的第一周", ((TextView) article.findViewById(R.id.tv_school_smoke_detail_title)).getText().toString());
        assertEquals("2026-04-02", ((TextView) article.findViewById(R.id.tv_school_smoke_detail_time)).getText().toString());
        assertTrue(html, html.contains("<p>戒烟头三天最难熬，多喝水、适量运动可以缓解烟瘾。</p>"));
        // There are exactly two images, in page order.
        assertEquals(List.of(IMG + "smoke_quit.png", IMG + "smoke_quit2.png"), images(html));
    }

    @Test
    public void aRealOrFakeArticleShowsItsTextAndItsPicturesButNoPlaceholder() throws Exception {
        SchoolDiffDetailActivity article = openArticle(R.id.school_radiobtn2, R.id.school_diff_listView, 1,
                SchoolDiffDetailActivity.class);
        String html = page(article, R.id.webview_school_diff_detail_cont);
        assertEquals("看包装：真烟印刷清晰", ((TextView) article.findViewById(R.id.tv_school_diff_detail_title)).getText().toString());
        assertTrue(html, html.contains("真烟盒面图案清晰、色泽均匀，假烟颜色发暗、边缘模糊。"));
        // Only the two real pictures may appear; a placeholder image would add a third src to the
        // list.
        assertEquals(List.of(IMG + "identify_box.png", IMG + "identify_seal.png"), images(html));
    }

    /** From the launcher: the school tab, one of its article lists, then row `index` of it. */
    private static <T extends Activity> T openArticle(int radioId, int listId, int index, Class<T> type) throws Exception {
        MainActivity main = App.launch();
        SchoolMainActivity school = openSchool(main);
        check(school, radioId);
        tap(loaded(school, listId), index);
        return App.screen(main, type);
    }

    /** The HTML that the article's WebView was given. */
    private static String page(Activity article, int webViewId) throws Exception {
        WebView page = (WebView) article.findViewById(webViewId);
        // The Robolectric shadow records the last loadDataWithBaseURL call. It stays null until
        // the article has given the WebView its page.
        App.waitFor("the article page", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    private static SchoolMainActivity openSchool(MainActivity main) {
        main.findViewById(R.id.tab_school).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SchoolMainActivity school = App.screen(main, SchoolMainActivity.class);
        loaded(school, R.id.school_brand_listView);
        return school;
    }

    /** A tap on one of the radio buttons above the lists. */
    private static void check(Activity school, int radioId) {
        school.findViewById(radioId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts that the list's rows (past its headers) show in view textId, once it has rows. */
    private static List<String> rows(Activity screen, int listId, int textId) {
        AbsListView list = loaded(screen, listId);
        List<String> texts = new ArrayList<>();
        // The data rows are the adapter count minus its header views.
        for (int i = 0; i < list.getAdapter().getCount() - headers(list); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static AbsListView loaded(Activity screen, int listId) {
        AbsListView list = (AbsListView) screen.findViewById(listId);
        try {
            // The InterruptedException is wrapped in an AssertionError, so callers, including
            // lambdas passed to App.waitFor, need no throws clause.
            App.waitFor("rows of " + screen.getResources().getResourceEntryName(listId),
                    () -> list.getAdapter().getCount() > headers(list));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return list;
    }

    private static int headers(AbsListView list) {
        // GridView and other non-ListView lists have no header views, so they count as having
        // none.
        return list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
    }

    /** Data row `index` of the list, as its adapter draws it. */
    private static View row(AbsListView list, int index) {
        // A null convertView makes the adapter build a new view instead of reusing one from the
        // screen.
        return list.getAdapter().getView(headers(list) + index, null, list);
    }

    private static void tap(View view, int index) {
        AbsListView list = (AbsListView) view;
        int position = headers(list) + index;
        // performItemClick returns true only when a click listener handled it, so the assertion
        // proves the row reacts to taps.
        assertTrue(list.performItemClick(row(list, index), position, list.getAdapter().getItemId(position)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drags the list down from its top, in steps, and lets go. */
    private static void pull(View list) {
        // Every event uses the same time t for both its down time and its event time.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
        // The finger moves from y 5 to 2005 in 100-pixel steps, which makes 21 moves and a
        // 2000-pixel drag.
        for (int y = 5; y <= 2005; y += 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        // Letting go at the bottom of the drag is what starts a refresh, or a refusal when another
        // list is loading.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 2005, 0));
    }

    private static List<String> images(String html) {
        List<String> out = new ArrayList<>();
        // Only single-quoted src attributes are matched, so a double-quoted one would not be
        // found.
        Matcher m = Pattern.compile("src='([^']*)'").matcher(html);
        while (m.find()) {
            out.add(m.group(1));
        }
        return out;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not its superclasses, and
        // setAccessible opens the private field for reading.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
