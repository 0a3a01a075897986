/*
 * Robolectric tests of the seek tab's shop list, keyword search, header links and bar-code
 * scanner, plus static helpers that the other seek tests import. Every test here starts with
 * openSeekTab. It fakes a GPS fix and the location permission, launches the app through App.launch
 * and waits for the nearby-shop list before handing back the MainActivity. Lists are read either
 * through their adapters with rows or through their on-screen children with shown. Touches are fed
 * in as raw MotionEvents by pull, and slow network answers are simulated by holdRequests, which
 * blocks writes to System.out. LATITUDE and LONGITUDE are the fix that the map tests compare
 * against.
 */
package com.lansatro.mobile.cmappconsu.seek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.lansatro.mobile.cmappconsu.App;
import com.lansatro.mobile.cmappconsu.intro.activity.BarCodeScanActivity;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.CigarDetailActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.NearShopActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.RecommendCigarActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.SeekMainActivity;
import com.lansatro.mobile.cmappconsu.seek.entity.RecommendCigar;
import com.lansatro.mobile.cmappconsu.seek.entity.ShopInfo;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.widget.ComboBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/** The seek tab's root; its helpers serve the other seek tests. */
@RunWith(RobolectricTestRunner.class)
public class SeekMainTest {

    /**
     * Expects four shops in ascending distance order. Names and distances are read from the same
     * adapter items, so the two lists pair up index by index: the nearest shop, 鼓楼便利店, is at 149.
     */
    @Test
    public void theTabListsTheShopsWithinThreeKilometresOfTheFixNearestFirst() throws Exception {
        MainActivity main = openSeekTab();
        ListView list = (ListView) App.screen(main, SeekMainActivity.class).findViewById(R.id.main_seek_listView);
        assertEquals(List.of("鼓楼便利店", "东街口超市", "三坊七巷烟酒店", "台江便利店"), rows(list, ShopInfo::getCustName));
        assertEquals(List.of("149", "647", "857", "1867"), rows(list, ShopInfo::getDistance));
    }

    @Test
    public void theKeywordBoxFindsTheCigarettesByName() throws Exception {
        MainActivity main = openSeekTab();
        EditText keyword = (EditText) App.screen(main, SeekMainActivity.class).findViewById(R.id.main_seek_edtKeyWord);
        keyword.setText("金叶");
        // Calling onEditorAction with IME_ACTION_SEARCH plays the part of the keyboard's search
        // key.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search moves the tab to RecommendCigarActivity, so the result list is looked up on
        // that screen rather than on SeekMainActivity.
        ListView list = (ListView) App.screen(main, RecommendCigarActivity.class).findViewById(R.id.recommend_cigar_listView);
        App.waitFor("the cigarettes found", () -> rows(list, RecommendCigar::getBrandName).equals(List.of("金叶(醇香)", "金叶(硬红)")));
        // the list by the combo boxes (一类烟 first) does not replace the keyword's
        App.waitFor("the combo boxes", () -> ((ComboBox) main.getCurrentActivity().findViewById(R.id.recommend_cigar_sortcombobox)).getCode() != null);
        // This is asserted directly, not waited for: the rows must already be, and still be, the
        // keyword's two brands.
        assertEquals(List.of("金叶(醇香)", "金叶(硬红)"), rows(list, RecommendCigar::getBrandName));
    }

    @Test
    public void theHeaderLinksOpenTheShopsAndCigarettesOfTheirClass() throws Exception {
        MainActivity main = openSeekTab();
        // Header link 1 opens NearShopActivity filtered to one shop type. Only two of the four
        // nearby shops remain, and the type box reads 便利店.
        App.click(App.screen(main, SeekMainActivity.class), R.id.main_seek_header_txt1);
        NearShopActivity near = App.screen(main, NearShopActivity.class);
        ListView shops = (ListView) near.findViewById(R.id.near_shop_listView);
        App.waitFor("the shops", () -> rows(shops, ShopInfo::getCustName).equals(List.of("鼓楼便利店", "台江便利店")));
        assertEquals("便利店", ((TextView) near.findViewById(R.id.near_shop_typecombobox)).getText().toString());

        // nav_back closes the shop screen and returns to the seek tab before the fifth header link
        // is tried.
        App.click(near, R.id.nav_back);
        // Header link 5 opens the cigarette list preset to 二类烟, which holds two brands.
        App.click(App.screen(main, SeekMainActivity.class), R.id.main_seek_header_txt5);
        RecommendCigarActivity cigars = App.screen(main, RecommendCigarActivity.class);
        ListView list = (ListView) cigars.findViewById(R.id.recommend_cigar_listView);
        App.waitFor("the cigarettes", () -> rows(list, RecommendCigar::getBrandName).equals(List.of("金叶(醇香)", "海韵(细支)")));
        assertEquals("二类烟", ((TextView) cigars.findViewById(R.id.recommend_cigar_typecombobox)).getText().toString());
    }

    @Test
    public void theBarCodeButtonScansACigaretteAndOpensIt() throws Exception {
        MainActivity main = openSeekTab();
        // openCigarByBarCode draws the code into a fake camera frame; the detail screen's title
        // then shows the brand found for it.
        CigarDetailActivity detail = openCigarByBarCode(main, "6901028075039");
        assertEquals("金叶(醇香)", ((TextView) detail.findViewById(R.id.nav_title)).getText().toString());
    }

    // ---- helpers for the seek tests ----

    /** The device's fix: Fuzhou, by the Dongjie crossing. */
    static final double LATITUDE = 26.0762;
    /**
     * ShopDetailTest and ShopMapTest read both values and expect the map's own-location overlay to
     * hold exactly this fix, within 1e-6 degrees.
     */
    static final double LONGITUDE = 119.3049;

    /** Sets the device's fix, starts the app and opens the seek tab once its shop list is in. */
    static MainActivity openSeekTab() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // ACCESS_FINE_LOCATION is granted before launch, so the permission is already held when
        // the app first asks for a location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LATITUDE);
        fix.setLongitude(LONGITUDE);
        // The fix is stamped with the current time, like one just received.
        fix.setTime(System.currentTimeMillis());
        // Calling simulateLocation before App.launch makes this the GPS provider's last known
        // location and also sends it to any listener already registered.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        MainActivity main = App.launch();
        main.findViewById(R.id.tab_seek).performClick();
        ListView list = (ListView) App.screen(main, SeekMainActivity.class).findViewById(R.id.main_seek_listView);
        // This waits for at least one shop row, so callers can then assert the exact list without
        // racing the first load.
        App.waitFor("the shops near the fix", () -> !rows(list, ShopInfo::getCustName).isEmpty());
        return main;
    }

    /** One value of each data row of a list (its headers left out). */
    @SuppressWarnings("unchecked")
    static <T> List<String> rows(ListView list, Function<T, String> value) {
        List<String> out = new ArrayList<>();
        // A null adapter gives an empty list instead of throwing, so rows can be polled inside
        // App.waitFor before the list is first filled.
        if (list.getAdapter() != null) {
            // Header and footer positions are skipped. With one header, one footer and four shops,
            // the adapter count is 6 and i runs from 1 to 4.
            for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
                // The cast to T is unchecked. A wrong item type shows up as a ClassCastException
                // only when value is applied, for example when ShopInfo::getCustName is passed for
                // a list of RecommendCigar.
                out.add(value.apply((T) list.getAdapter().getItem(i)));
            }
        }
        return out;
    }

    /** Taps data row {@code index} of a list. */
    static void tapRow(ListView list, int index) throws Exception {
        // index counts data rows only; with one header, data row 0 is adapter position 1.
        int position = list.getHeaderViewsCount() + index;
        // The row view handed over is built fresh by the adapter with no convertView, and the
        // position also serves as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The condition is already true, so only what App.waitFor does before its first check runs
        // here.
        App.waitFor("the tap", () -> true);
    }

    /**
     * Three times: pulls the list twice (the second time while it reloads), then opens data row
     * {@code index} where the list shows it and comes back; the rows on screen stay {@code rows}.
     */
    static void pullThenOpenAndComeBack(MainActivity main, ListView list, int textId, List<String> rows, int index,
            Class<? extends Activity> opened) throws Exception {
        for (int i = 0; i < 3; i++) {
            pull(list);
            pull(list);
            App.waitFor("the rows again", () -> shown(list, textId).equals(rows));
            // App.tapRow receives the header count plus index, which is an adapter position. The
            // local tapRow instead takes a data-row index and adds the headers itself.
            App.tapRow(list, list.getHeaderViewsCount() + index);
            // The opened screen's back button returns to the list, whose visible rows are then
            // checked again.
            App.click(App.screen(main, opened), R.id.nav_back);
            App.waitFor("the rows back", () -> shown(list, textId).equals(rows));
        }
    }

    /** The texts of view {@code textId} in the rows the list shows. */
    public static List<String> shown(ListView list, int textId) {
        List<String> out = new ArrayList<>();
        // Only the children currently laid out are visited, so rows scrolled off screen are never
        // included; the order is top to bottom.
        for (int i = 0; i < list.getChildCount(); i++) {
            View text = list.getChildAt(i).findViewById(textId);
            // Rows without the view, such as headers, are skipped, as are views hidden by their
            // own or a parent's visibility.
            if (text != null && text.isShown()) {
                out.add(((TextView) text).getText().toString());
            }
        }
        return out;
    }

    /** Pulls the list down by its last row shown and lets go: the list reloads. */
    public static void pull(ListView list) {
        // The last visible child is the grab point. An empty list has no child, so getChildAt
        // returns null and the isShown call below throws NullPointerException.
        View row = list.getChildAt(list.getChildCount() - 1);
        assertTrue(row.isShown());
        // x is half the row's width; y starts 5 px below the row's top, so the gesture begins
        // inside that row.
        float x = row.getWidth() / 2f;
        float y = row.getTop() + 5;
        // y moves down 200 px after each event. With the row's top at 300, DOWN is at 305, the two
        // MOVEs at 505 and 705, and UP at 905: a 600 px downward drag.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Every event has down time, event time and meta state 0, so only the position changes
            // from one event to the next.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
            y += 200;
        }
    }

    /**
     * Holds back each request whose address contains {@code part}: its thread waits where it logs
     * the address until close(), as on a slow line.
     */
    static AutoCloseable holdRequests(String part) {
        // One latch serves every matching request: close() counts it down once and frees all
        // blocked threads together.
        CountDownLatch answer = new CountDownLatch(1);
        // The original stream is kept so the wrapper can forward to it and close() can put it
        // back.
        PrintStream out = System.out;
        // The wrapper flushes automatically, and only println(String) is overridden. Text written
        // through print or the other println overloads is never held.
        System.setOut(new PrintStream(out, true) {
            @Override
            public void println(String line) {
                if (line != null && line.contains(part)) {
                    try {
                        // The wait is bounded. After 10 seconds without close(), the line is
                        // printed and the request carries on anyway, because await's false result
                        // is ignored.
                        answer.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // The interrupt flag is set again so the request thread still sees the
                        // interruption after its line is printed.
                        Thread.currentThread().interrupt();
                    }
                }
                // The line is printed only after the wait, so the log order shows when a held
                // request was released.
                super.println(line);
            }
        });
        // The returned AutoCloseable suits try-with-resources. It releases the latch before
        // restoring System.out, so threads already blocked in the wrapper are freed first.
        return () -> {
            answer.countDown();
            System.setOut(out);
        };
    }

    /** No thread of the screen's class (its loads and queries) is alive. */
    static boolean loaded(Class<? extends Activity> screen) {
        // Thread.getAllStackTraces lists the live threads. A thread counts as the screen's only if
        // its own class is nested in the screen's class, whose binary name is the screen's name
        // plus '$', as with an anonymous Thread subclass. A plain Thread running a Runnable does
        // not count. A screen that has started no such thread counts as loaded.
        return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().startsWith(screen.getName() + "$"));
    }

    /** Opens a combo box and picks the entry of that name. */
    static void pick(Activity screen, int comboId, String name) throws Exception {
        // The private data field is read by reflection, and the box is clicked only once that
        // field is non-null.
        App.waitFor("the entries of the box", () -> ReflectionHelpers.getField(screen.findViewById(comboId), "data") != null);
        App.click(screen, comboId);
        // The popup is reached through the private popupWindow field, and its content view is cast
        // to the entry ListView.
        PopupWindow popup = ReflectionHelpers.getField(screen.findViewById(comboId), "popupWindow");
        ListView entries = (ListView) popup.getContentView();
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            // Entries are matched with equals against name, so the adapter items must be Strings
            // equal to it; the first match is clicked.
            if (entries.getAdapter().getItem(i).equals(name)) {
                entries.performItemClick(entries.getAdapter().getView(i, null, entries), i, i);
                return;
            }
        }
        // This is reached only when no entry matched.
        throw new AssertionError("no entry " + name);
    }

    /** Shows the seek tab's scanner a bar code and waits for the cigarette's screen. */
    static CigarDetailActivity openCigarByBarCode(MainActivity main, String barCode) throws Exception {
        // The permission is granted before the button is clicked, so the scanner screen finds it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        App.click(App.screen(main, SeekMainActivity.class), R.id.main_seek_btnBarCode);
        BarCodeScanActivity scanner = App.screen(main, BarCodeScanActivity.class);
        SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The callbacks are copied first, so a callback that adds or removes callbacks during
        // surfaceCreated cannot disturb the loop. Each one is told that the fake surface now
        // exists.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // a 640x480 NV21 preview frame: the code black on white
        BitMatrix code = new MultiFormatWriter().encode(barCode, BarcodeFormat.EAN_13, 400, 160);
        // The frame is 640*480*3/2 = 460800 bytes. NV21 holds 307200 luminance bytes, one per
        // pixel, followed by 153600 bytes of interleaved chroma.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // Filling every byte with 255 makes the luminance plane white; only luminance bytes are
        // overwritten below.
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Bit (x, y) of the code lands at row 160+y, column 120+x of the luminance plane.
                // (640-400)/2 and (480-160)/2 centre the 400x160 code. The last bit, at x 399 and
                // y 159, goes to index 319*640+519 = 204679, inside the first 307200 bytes.
                frame[(160 + y) * 640 + 120 + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        // The scanner's private camera field is read by reflection, and its shadow delivers the
        // frame to the preview callback the scanner registered, as if the camera had produced it.
        shadowOf((Camera) ReflectionHelpers.getField(scanner, "camera")).invokePreviewCallback(frame);
        // The scan counts as done once the current activity is the cigarette's detail screen.
        App.waitFor("the cigarette", () -> main.getCurrentActivity() instanceof CigarDetailActivity);
        return (CigarDetailActivity) main.getCurrentActivity();
    }
}
