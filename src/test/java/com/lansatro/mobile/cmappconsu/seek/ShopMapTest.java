/*
 * One Robolectric test of the shop map opened from the seek tab's nav_more button. It checks the
 * shop markers and the own-location overlay, then taps two markers with touch events placed
 * through the map's projection. It then opens the shop from the popup and comes back to the map.
 * tap turns a marker's geographic point into a pixel and sends a short DOWN/UP pair there.
 */
package com.lansatro.mobile.cmappconsu.seek;

import static com.lansatro.mobile.cmappconsu.seek.CigarDetailTest.back;
import static com.lansatro.mobile.cmappconsu.seek.CigarDetailTest.text;
import static com.lansatro.mobile.cmappconsu.seek.SeekMainTest.openSeekTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.lansatro.mobile.cmappconsu.App;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.SeekMainActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.ShopDetailActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.ShopMapActivity;
import com.lansatro.mobile.cmappconsu.seek.adapter.ShopOverlayer;
import com.lansatro.mobile.rykForConsumer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShopMapTest {

    @Test
    public void theMarkerTappedShowsItsPopupWhichOpensThatShop() throws Exception {
        MainActivity main = openSeekTab();
        App.click(App.screen(main, SeekMainActivity.class), R.id.nav_more);
        MapView map = (MapView) App.screen(main, ShopMapActivity.class).findViewById(R.id.seek_shop_mapView);
        // Overlay 1 holds the markers; item 3 is the same shop that the seek list puts fourth.
        ShopOverlayer shops = (ShopOverlayer) map.getOverlays().get(1);
        assertEquals("台江便利店", shops.getItem(3).getTitle());
        // the seek tab's location client goes on and hands its next fix (3 s on) to the map
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // After the idle, the own-location overlay must still hold the fix.
        LocationData me = ReflectionHelpers.getField((MyLocationOverlay) map.getOverlays().get(0), "data");
        assertEquals(SeekMainTest.LATITUDE, me.latitude, 1e-6);

        // Two markers are tapped in a row, and the popup must follow the second tap, showing
        // 三坊七巷烟酒店 rather than the first marker's shop.
        tap(map, shops.getItem(1));
        tap(map, shops.getItem(2));
        // The popup is taken as the map's last child view.
        View popup = map.getChildAt(map.getChildCount() - 1);
        assertEquals("三坊七巷烟酒店", ((TextView) popup.findViewById(R.id.pop_info_txtShopName)).getText().toString());
        popup.performClick();
        App.waitFor("the shop", () -> main.getCurrentActivity() instanceof ShopDetailActivity);
        assertEquals("三坊七巷烟酒店", text(main.getCurrentActivity(), R.id.seek_shop_detail_txtShopName));

        // Back on the map screen, the tab bar stays hidden.
        back(main, ShopMapActivity.class);
        assertEquals(View.GONE, main.findViewById(R.id.tab_layout).getVisibility());
    }

    /** A finger's tap just above the marker's point (its foot). */
    private static void tap(MapView map, OverlayItem marker) throws Exception {
        // toPixels with null allocates a new Point holding the marker's screen position.
        Point p = map.getProjection().toPixels(marker.getPoint(), null);
        long now = SystemClock.uptimeMillis();
        // The tap lands 4 px above the point, inside the marker's image, which stands above its
        // foot. Both events use that same point 50 ms apart, so it reads as a tap, not a drag.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 4, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
        // Any child of the map satisfies this, so after the first popup the wait ends at once.
        App.waitFor("the popup", () -> map.getChildCount() > 0);
    }
}
