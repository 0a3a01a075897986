/*
 * Tests prize scanning from the side menu through to the draws. A QR code is scanned by feeding
 * made-up camera frames to the scanner, prizes are drawn by sending accelerometer readings, and
 * the results are read back from the scan history and prizes-won screens. The @Before method adds
 * an accelerometer and grants camera permission so the scanner and shake screens can work. The
 * frame helper draws a ZXing-encoded code into the luminance plane of an NV21 buffer. The feed
 * helper starts the preview if it is not running and passes the frame through the camera's preview
 * callback. Loaded results are awaited with App.waitFor. Shakes go through shakePhone, and
 * shakeForResult waits for the result panel and reads the prize.
 */
package com.lansatro.mobile.cmappconsu.intro;

import static com.lansatro.mobile.cmappconsu.seek.SeekMainTest.pull;
import static com.lansatro.mobile.cmappconsu.seek.SeekMainTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.lansatro.mobile.cmappconsu.App;
import com.lansatro.mobile.cmappconsu.intro.activity.AwardListActivity;
import com.lansatro.mobile.cmappconsu.intro.activity.BarCodeScanActivity;
import com.lansatro.mobile.cmappconsu.intro.activity.IntroMainActivity;
import com.lansatro.mobile.cmappconsu.intro.activity.PrizeScanningActivity;
import com.lansatro.mobile.cmappconsu.intro.activity.ScancodeHistoryActivity;
import com.lansatro.mobile.cmappconsu.intro.activity.ShakePrizeActivity;
import com.lansatro.mobile.cmappconsu.intro.entity.Prize;
import com.lansatro.mobile.cmappconsu.intro.entity.Scancode;
import com.lansatro.mobile.cmappconsu.main.activity.LoginActivity;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.seek.activity.CigarDetailActivity;
import com.lansatro.mobile.rykForConsumer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrizeScanTest {

    /**
     * Codes that were never issued, codes of a past activity and codes of another member all get
     * this same refusal text.
     */
    private static final String NOT_AN_ACTIVITY_CODE = "您刚刚扫描的二维码不是活动二维码，无法参加活动";

    /** The phone has an accelerometer, and the member has let the app use the camera (asked at run time). */
    @Before
    public void phone() {
        // Registering the sensor lets getDefaultSensor return an accelerometer, which shakePhone
        // addresses its events to.
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The camera permission is granted at run time as well as declared, so the scanner screen
        // can open the camera without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void prizeScanListsTheRulesAndSendsALoggedOutMemberToLogIn() throws Exception {
        MainActivity main = App.launch();
        PrizeScanningActivity prizeScan = openPrizeScanFromTheMenu(main);
        ListView list = (ListView) prizeScan.findViewById(R.id.prize_scan_listView);
        // The test waits for exactly three rule rows. The third row's toString must contain the
        // one-member-per-code rule, so the row type's toString carries the text.
        App.waitFor("the rules", () -> rows(list).size() == 3);
        assertTrue(rows(list).get(2).toString().contains("只能由第一个扫描它的会员使用"));

        App.click(prizeScan, R.id.prize_scan_btnStartScan);
        // A logged-out tap on start scanning shows a toast and then leads to the login screen,
        // with no scanner opened.
        assertEquals("您还未登录，请先登录才能参与活动", ShadowToast.getTextOfLatestToast());
        App.screen(main, LoginActivity.class);
    }

    @Test
    public void aScannedCodeIsShakenForPrizesThatTheHistoryAndPrizesWonShow() throws Exception {
        App.loginAs("13800000001");
        MainActivity main = App.launch();
        ShakePrizeActivity shake = scanForPrize(main, openPrizeScanFromTheMenu(main), "YJSM201A0001");
        TextView count = (TextView) shake.findViewById(R.id.shake_txtShakeNum);
        // A newly scanned code starts with three shakes.
        App.waitFor("the shakes left", () -> count.getText().toString().equals("剩余次数：3次"));

        // A phone held still draws nothing; a shake draws the code's first prize, once more its next.
        shakePhone(1f);
        // A 1g reading is a phone at rest, so the result panel stays GONE. This is asserted at
        // once because nothing is loaded.
        assertEquals(View.GONE, shake.findViewById(R.id.shake_result_layout).getVisibility());
        assertEquals("品牌打火机", shakeForResult(shake));
        // The count drops from 3 to 2 only after the first result is dismissed with once-more, not
        // when the shake is drawn.
        App.click(shake, R.id.shake_result_btnOnceMore);
        App.waitFor("the shakes left", () -> count.getText().toString().equals("剩余次数：2次"));
        assertEquals("未中奖", shakeForResult(shake));
        App.click(shake, R.id.shake_result_btnClose);
        // The second draw, ended with close, takes the count from 2 to 1 at once, so closing also
        // spends the shake.
        assertEquals("剩余次数：1次", count.getText().toString());

        App.click(shake, R.id.nav_back);
        // Backing out of the shake screen returns to prize scanning, and its nav_more opens the
        // scan history.
        App.click(App.screen(main, PrizeScanningActivity.class), R.id.nav_more);
        ScancodeHistoryActivity history = App.screen(main, ScancodeHistoryActivity.class);
        ListView scans = (ListView) history.findViewById(R.id.scancode_history_listView);
        App.waitFor("the scan", () -> scan(scans, "YJSM201A0001") != null);
        // The row is looked up again after the wait, because the condition's result is not kept.
        Scancode scanned = scan(scans, "YJSM201A0001");
        // The history row carries the activity name, a shake count of 1, which matches the one
        // shake left, and a flag value of 1.
        assertEquals(Arrays.asList("新春扫码摇好礼", "1", "1"),
                Arrays.asList(scanned.getActivityName(), scanned.getNums(), scanned.getFlag()));

        App.click(history, R.id.nav_more);
        AwardListActivity awards = App.screen(main, AwardListActivity.class);
        ListView won = (ListView) awards.findViewById(R.id.award_list_listview);
        TextView intro = (TextView) awards.findViewById(R.id.award_list_intro_content);
        // The condition covers both the list and the intro text, so neither assertion below runs
        // before its content has loaded.
        App.waitFor("the prizes won", () -> !rows(won).isEmpty() && intro.getText().length() > 0);
        assertEquals("品牌打火机", ((Prize) rows(won).get(0)).getGiftName());
        assertTrue(intro.getText().toString().startsWith("一等奖：品牌打火机"));
        // The gallery adapter holds two entries.
        assertEquals(2, ((Gallery) awards.findViewById(R.id.award_list_gallery)).getAdapter().getCount());
    }

    @Test
    public void codesNotIssuedOfAPastActivityOrOfAnotherMemberAreRefusedAndAUsedUpOneOffersTheNext() throws Exception {
        App.loginAs("13800000001");
        MainActivity main = App.launch();
        PrizeScanningActivity prizeScan = openPrizeScanFromTheMenu(main);
        for (String code : new String[] {"YJSM201X9999", "YJSM200A0001", "YJSM201A0009"}) {
            // The toast is reset before each code, so the wait cannot be met by the refusal left
            // over from the previous code.
            ShadowToast.reset();
            ShakePrizeActivity shake = scanForPrize(main, prizeScan, code);
            App.waitFor(code + " refused", () -> NOT_AN_ACTIVITY_CODE.equals(ShadowToast.getTextOfLatestToast()));
            App.click(shake, R.id.nav_back);
            // The prize-scan screen is fetched again after each back press, so the next scan
            // starts from the activity actually in front.
            prizeScan = App.screen(main, PrizeScanningActivity.class);
        }

        // This code has no shakes left, so the shake screen asks whether to use the next code
        // instead of drawing.
        ShakePrizeActivity shake = scanForPrize(main, prizeScan, "YJSM201A0002");
        App.waitFor("the next-code question", () -> ShadowDialog.getLatestDialog() != null);
        Dialog next = ShadowDialog.getLatestDialog();
        assertEquals("是否使用下一个二维码？", ((TextView) next.findViewById(R.id.alert_dialog_content)).getText().toString());
        // The first dialog button accepts, and the shake screen switches to the next code, which
        // has two shakes.
        next.findViewById(R.id.alert_dialog_btn_1).performClick();
        TextView count = (TextView) shake.findViewById(R.id.shake_txtShakeNum);
        App.waitFor("the next code's shakes", () -> count.getText().toString().equals("剩余次数：2次"));
    }

    @Test
    public void aHistoryRowWithShakesLeftOpensTheShakeAndTheListReloadsAfter() throws Exception {
        App.loginAs("13800000002");
        MainActivity main = App.launch();
        App.click(openPrizeScanFromTheMenu(main), R.id.nav_more);
        ScancodeHistoryActivity history = App.screen(main, ScancodeHistoryActivity.class);
        ListView scans = (ListView) history.findViewById(R.id.scancode_history_listView);
        App.waitFor("the scans", () -> scan(scans, "YJSM201A0008") != null);

        tapScan(scans, "YJSM201A0008");
        ShakePrizeActivity shake = App.screen(main, ShakePrizeActivity.class);
        // This history row has one shake left, which the shake screen shows as soon as it opens.
        assertEquals("剩余次数：1次", ((TextView) shake.findViewById(R.id.shake_txtShakeNum)).getText().toString());
        assertEquals("50积分", shakeForResult(shake));
        App.click(shake, R.id.shake_result_btnOnceMore);
        App.waitFor("the next-code question", () -> ShadowDialog.getLatestDialog() != null);
        // After the last shake, once-more asks about the next code; the fourth button declines and
        // goes back to the history.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_btn_4).performClick();

        // The same history instance is in front again, and its list reloads on return, so the
        // shake count changes to 0.
        assertTrue(history == App.screen(main, ScancodeHistoryActivity.class));
        App.waitFor("the reloaded scans", () -> scan(scans, "YJSM201A0008") != null
                && scan(scans, "YJSM201A0008").getNums().equals("0"));
        // Tapping a row with no shakes left does not open the shake screen; the history stays in
        // front.
        tapScan(scans, "YJSM201A0008");
        App.screen(main, ScancodeHistoryActivity.class);
    }

    @Test
    public void aShakeScreenLeftWithShakesLeftNoLongerHearsTheShakes() throws Exception {
        App.loginAs("13800000001");
        MainActivity main = App.launch();
        // The first shake screen is left with all three shakes unused. If it kept listening, the
        // later shake would be counted by both screens.
        ShakePrizeActivity left = scanForPrize(main, openPrizeScanFromTheMenu(main), "YJSM201A0004");
        TextView leftCount = (TextView) left.findViewById(R.id.shake_txtShakeNum);
        App.waitFor("the shakes left", () -> leftCount.getText().toString().equals("剩余次数：3次"));
        App.click(left, R.id.nav_back);

        App.click(App.screen(main, PrizeScanningActivity.class), R.id.nav_more);
        ListView scans = (ListView) App.screen(main, ScancodeHistoryActivity.class).findViewById(R.id.scancode_history_listView);
        App.waitFor("the scan", () -> scan(scans, "YJSM201A0004") != null);
        tapScan(scans, "YJSM201A0004");
        ShakePrizeActivity shake = App.screen(main, ShakePrizeActivity.class);
        shakeForResult(shake);
        // The thread sleeps for 300 ms of real time between the draw and the once-more click.
        Thread.sleep(300);
        App.click(shake, R.id.shake_result_btnOnceMore);
        TextView count = (TextView) shake.findViewById(R.id.shake_txtShakeNum);
        // The count goes from 3 to 2, which shows that one shake produced exactly one draw.
        App.waitFor("one draw", () -> count.getText().toString().equals("剩余次数：2次"));
    }

    @Test
    public void theHistoryAndThePrizesWonKeepTheirRowsThroughPullsAndReturns() throws Exception {
        App.loginAs("13800000008");
        MainActivity main = App.launch();
        App.click(openPrizeScanFromTheMenu(main), R.id.nav_more);
        ScancodeHistoryActivity history = App.screen(main, ScancodeHistoryActivity.class);
        ListView scans = (ListView) history.findViewById(R.id.scancode_history_listView);
        // There are exactly two rows, newest first. An exact list match fails on missing, extra or
        // doubled rows.
        List<String> dates = List.of("活动时间：2026-03-08 09:30:00", "活动时间：2026-03-07 20:10:00");
        App.waitFor("the scans", () -> shown(scans, R.id.scancode_history_items_txtDate).equals(dates));
        for (int i = 0; i < 3; i++) {
            // pulled a second time while the first pull reloads
            pull(scans);
            // The second pull is sent while the first reload is still running, so overlapping
            // loads must not duplicate rows.
            pull(scans);
            App.waitFor("the scans again", () -> shown(scans, R.id.scancode_history_items_txtDate).equals(dates));
            App.click(history, R.id.nav_more);
            AwardListActivity awards = App.screen(main, AwardListActivity.class);
            ListView won = (ListView) awards.findViewById(R.id.award_list_listview);
            // The prizes-won list must hold exactly one row each time it is reopened, never an
            // accumulation from earlier visits.
            App.waitFor("the latest prize", () -> shown(won, R.id.award_list_listitem_giftName).equals(List.of("50积分")));
            App.click(awards, R.id.nav_back);
            // Returning from the prizes screen gives back the same history instance, and its rows
            // must still be exactly the two dates.
            assertTrue(history == App.screen(main, ScancodeHistoryActivity.class));
            App.waitFor("the scans shown", () -> shown(scans, R.id.scancode_history_items_txtDate).equals(dates));
        }
    }

    @Test
    public void theHomeScanButtonOpensTheCigaretteOfAKnownBarCode() throws Exception {
        App.loginAs("13800000001");
        MainActivity main = App.launch();
        // The home tab's nav_more opens the bar-code scanner, not the prize scanner.
        App.click(App.screen(main, IntroMainActivity.class), R.id.nav_more);
        BarCodeScanActivity scanner = App.screen(main, BarCodeScanActivity.class);

        // An EAN-13 code the app does not know gives a not-found toast, and the scanner stays open
        // for the next frame.
        feed(scanner, frame("6901028075022", BarcodeFormat.EAN_13));
        App.waitFor("not found", () -> "未找到该条码对应的卷烟".equals(ShadowToast.getTextOfLatestToast()));
        feed(scanner, frame("6901028075015", BarcodeFormat.EAN_13));
        // A known code leads to the cigarette detail screen, whose title is the cigarette's name.
        App.waitFor("the cigarette", () -> main.getCurrentActivity() instanceof CigarDetailActivity);
        assertEquals("云峰(硬经典)", ((TextView) main.getCurrentActivity().findViewById(R.id.nav_title)).getText().toString());
    }

    /** The tab group's side menu, opened by the home tab's menu button. */
    private static PrizeScanningActivity openPrizeScanFromTheMenu(MainActivity main) throws Exception {
        ListView menu = (ListView) main.findViewById(R.id.main_menu_listView);
        // The side menu's adapter has to be filled before its rows can be tapped, so the test
        // waits for it first.
        App.waitFor("the menu", () -> menu.getAdapter() != null && menu.getAdapter().getCount() > 0);
        App.click(App.screen(main, IntroMainActivity.class), R.id.nav_menu);
        // tapMenuRow finds the row by its label, so the menu order does not matter.
        App.tapMenuRow(main, "有奖扫码");
        return App.screen(main, PrizeScanningActivity.class);
    }

    /** Starts scanning on the prize-scan screen and shows the camera a QR code. */
    private static ShakePrizeActivity scanForPrize(MainActivity main, PrizeScanningActivity prizeScan, String code)
            throws Exception {
        // Start scanning opens the scanner only for a logged-in member; all callers log in first.
        App.click(prizeScan, R.id.prize_scan_btnStartScan);
        feed(App.screen(main, BarCodeScanActivity.class), frame(code, BarcodeFormat.QR_CODE));
        // The shake screen opens even for a refused code; the refusal then shows as a toast on
        // that screen.
        App.waitFor("the shake screen", () -> main.getCurrentActivity() instanceof ShakePrizeActivity);
        return (ShakePrizeActivity) main.getCurrentActivity();
    }

    /** The camera's preview (its surface made on first use) hands the scanner one frame. */
    private static void feed(BarCodeScanActivity scanner, byte[] frame) {
        // The scanner's camera is read from its private field named camera, so the helper depends
        // on that field name.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        // The preview starts only when the surface exists, so the first frame fakes surface
        // creation. Later frames go straight to the callback.
        if (!shadowOf(camera).isPreviewing()) {
            SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.preview_view);
            SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
            // The callbacks are copied to a new list, so a callback that changes the holder's
            // callback list cannot disturb the loop.
            for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        }
        // The bytes reach the scanner exactly as a camera preview frame would.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** A 640x480 NV21 preview frame showing the code, black on white. */
    private static byte[] frame(String text, BarcodeFormat format) throws Exception {
        int width = 640;
        int height = 480;
        // QR codes are square at 400 by 400. One-dimensional formats get 400 by 160, enough height
        // for the bars.
        BitMatrix code = new MultiFormatWriter().encode(text, format, 400, format == BarcodeFormat.QR_CODE ? 400 : 160);
        // NV21 holds a full luminance plane plus half as many chroma bytes: 640 times 480 is
        // 307200, and times 1.5 is 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Decoders read only the first width times height luminance bytes, so filling everything
        // with 255 gives a white page. The chroma bytes only need to be present.
        Arrays.fill(frame, (byte) 255);
        // The code is centred; a 400 by 400 QR code starts at column (640 - 400) / 2 = 120 and row
        // (480 - 400) / 2 = 40.
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // The offset is row-major within the luminance plane: set modules become 0 (black)
                // and the others stay 255.
                frame[(top + y) * width + left + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        return frame;
    }

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** A reading of the accelerometer, in multiples of g. */
    private static void shakePhone(float g) {
        // The whole reading is on the z axis as g times standard gravity, so 1 gives about 9.81
        // and 3 gives about 29.4. The timestamp is the current nanoTime.
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {0f, 0f, g * SensorManager.GRAVITY_EARTH}).setTimestamp(System.nanoTime()).build());
    }

    private static String shakeForResult(ShakePrizeActivity shake) throws Exception {
        View result = shake.findViewById(R.id.shake_result_layout);
        // A 3g reading is the shake that draws a prize. The prize text is read only once the
        // result panel becomes visible.
        shakePhone(3f);
        App.waitFor("the draw", () -> result.getVisibility() == View.VISIBLE);
        return ((TextView) shake.findViewById(R.id.shake_result_txtPrize)).getText().toString();
    }

    private static List<Object> rows(ListView list) {
        List<Object> rows = new ArrayList<>();
        // Only data positions are collected, so callers can index the result from zero.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItem(i));
        }
        return rows;
    }

    private static Scancode scan(ListView scans, String code) {
        for (Object row : rows(scans)) {
            // Rows are matched by getDimensionEn, which holds the scanned code string.
            if (code.equals(((Scancode) row).getDimensionEn())) {
                return (Scancode) row;
            }
        }
        // A null result means the code is not in the list yet. The waits above use this to poll
        // for it.
        return null;
    }

    private static void tapScan(ListView scans, String code) {
        // The adapter position is the header count plus the row's index. Callers wait until the
        // code is listed before tapping, because a missing code would give an index of -1.
        App.tapRow(scans, scans.getHeaderViewsCount() + rows(scans).indexOf(scan(scans, code)));
    }
}
