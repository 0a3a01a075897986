package com.lansatro.mobile.cmappconsu.sorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ComponentCaller;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.App;
import com.lansatro.mobile.cmappconsu.main.activity.LoginActivity;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.seek.dialog.ShareDialog;
import com.lansatro.mobile.cmappconsu.sorders.activity.SOrderSubmitActivity;
import com.lansatro.mobile.cmappconsu.sorders.activity.SOrdersMainActivity;
import com.lansatro.mobile.cmappconsu.sorders.dialog.SOrderSubmitDialog;
import com.lansatro.mobile.cmappconsu.sorders.entity.SOrdersEntity;
import com.lansatro.mobile.rykForConsumer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SOrdersTest {

    /** The seed shares of 张明 and 李芳 (posted shares go above them). */
    private static final String ZHANG = "积分换来的好烟，晒一晒！";
    private static final String LI = "朋友送的中华，包装很精致。";

    @Test
    public void theTabListsTheSharesNewestFirstWithTheirPhotos() throws Exception {
        SOrdersMainActivity list = openTab(App.launch());
        List<SOrdersEntity> shares = shares(list);
        // Dates are compared as strings with compareTo, so the order is checked lexically: each
        // date must be greater than or equal to the next one.
        for (int i = 1; i < shares.size(); i++) {
            assertTrue(shares.get(i - 1).getShareDate().compareTo(shares.get(i).getShareDate()) >= 0);
        }
        View row = row(list, ZHANG);
        assertEquals("张明", text(row, R.id.sorder_listview_name));
        assertEquals("2026-03-05 09:10", text(row, R.id.sorder_listview_time));
        // Photos load after the rows, so both slots are polled until they hold bitmaps.
        App.waitFor("the share's two photos", () -> photo(row, R.id.sorder_listview_img1) != null
                && photo(row, R.id.sorder_listview_img2) != null);
        // The first photo loads 320 px wide; the third slot has no drawable at all, as this share
        // has only two photos.
        assertEquals(320, photo(row, R.id.sorder_listview_img1).getWidth());
        assertEquals(null, ((ImageView) row.findViewById(R.id.sorder_listview_img3)).getDrawable());
    }

    @Test
    public void aLikeRaisesTheCountAtTheServerAndOnScreen() throws Exception {
        SOrdersMainActivity list = openTab(App.launch());
        // The expected count is computed before the click as the shown count plus one, so 5 would
        // become 6.
        String after = String.valueOf(Integer.parseInt(text(row(list, LI), R.id.sorder_listview_count)) + 1);
        // The row is looked up again each time, since the list may rebind or lay out its rows
        // again after the like.
        row(list, LI).findViewById(R.id.sorder_listview_btn_love).performClick();
        App.waitFor("the new count", () -> text(row(list, LI), R.id.sorder_listview_count).equals(after));
        // Backend.start().rows reads the server's share table; the stored praiseNums must equal
        // the new count shown.
        assertEquals(after, Backend.start().rows("share", r -> r.get("shareContent").equals(LI)).get(0).get("praiseNums"));
    }

    @Test
    public void shareSendsTheShareWithItsPhotoToThePickedPlatform() throws Exception {
        SOrdersMainActivity list = openTab(App.launch());
        row(list, ZHANG).findViewById(R.id.sorders_listview_btn_share).performClick();
        // The latest dialog is the share dialog that the button opened.
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message joins the poster's name, the share text in quotes and the app's url string
        // resource.
        assertEquals("分享张明的晒单“" + ZHANG + "”赶紧来看看吧~" + list.getString(R.string.url), dialog.getContent());
        // The image offered is the share's first photo URL.
        assertEquals("http://www.service-host.example:18000/assets/share/share_1001_a.png", dialog.getImgPath());

        // Tapping one platform's icon must close the dialog, and idling the main looper lets the
        // resulting toast appear.
        dialog.findViewById(R.id.share_dialog_wechatImg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("分享成功"));
    }

    @Test
    public void aSharePostedWithACameraPhotoShowsInTheListWithThePhotoServedBack() throws Exception {
        MainActivity main = launchAs("13800000001");
        SOrderSubmitActivity submit = write(main, "刚拍的新品");
        // A 160x120 camera thumbnail goes into slot 0, and the slot then shows it 500 px wide.
        camera(main, submit, 0, Activity.RESULT_OK, thumbnail(160, 120));
        assertEquals(500, ((BitmapDrawable) slot(submit, 0)).getBitmap().getWidth());

        post(submit);
        App.waitFor("the post", () -> main.getCurrentActivity() instanceof SOrdersMainActivity);
        assertEquals("数据提交成功", ShadowToast.getTextOfLatestToast());
        SOrdersMainActivity list = App.screen(main, SOrdersMainActivity.class);
        // After the post the app returns to the list, and a pull reloads it so the new share comes
        // first.
        pull(list);
        App.waitFor("the new share", () -> shares(list).get(0).getShareContent().equals("刚拍的新品"));
        SOrdersEntity mine = shares(list).get(0);
        assertEquals("张明", mine.getUserName());
        // The stored photo name must be fourteen digits, then _1001 and .jpg. The message argument
        // prints the actual URL if the match fails.
        assertTrue(mine.getShareImgUrl1(), mine.getShareImgUrl1().matches(
                "http://www\\.service-host\\.example:18000/assets/share/\\d{14}_1001\\.jpg"));
        // The second photo URL is empty, not null.
        assertEquals("", mine.getShareImgUrl2());
        View row = row(list, "刚拍的新品");
        App.waitFor("the photo served back from /assets/share/", () -> photo(row, R.id.sorder_listview_img1) != null);
        // The photo served back has the camera bitmap's own width of 160, not the 500 px the slot
        // displayed.
        assertEquals(160, photo(row, R.id.sorder_listview_img1).getWidth());
    }

    @Test
    public void aReplacedOrCancelledPhotoIsNotPostedTwice() throws Exception {
        MainActivity main = launchAs("13800000002");
        SOrderSubmitActivity submit = write(main, "相册里的照片");
        camera(main, submit, 0, Activity.RESULT_OK, thumbnail(160, 120));
        Drawable taken = slot(submit, 0);
        // The gallery replaces slot 0's photo; then the camera is cancelled on slot 1.
        File picked = new File(Environment.getExternalStorageDirectory(), "IMG_0001.png");
        // A 200x100 PNG is written to external storage, so the path the provider returns points at
        // a real file.
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picked));
        // Gallery.path is static and must be set before the provider is queried.
        Gallery.path = picked.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        slotDialog(submit, 0).findViewById(R.id.sorder_dialog_btn2).performClick();
        // The pick intent is started through the tab group, so it is found on MainActivity's
        // shadow.
        ShadowActivity.IntentForResult pick = android(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        answer(main, submit, pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // This compares references: the slot's drawable must be a new object after the pick.
        assertTrue(slot(submit, 0) != taken);
        // A cancelled camera result with no data on slot 1 must leave nothing to post there.
        camera(main, submit, 1, Activity.RESULT_CANCELED, null);

        post(submit);
        App.waitFor("the post", () -> main.getCurrentActivity() instanceof SOrdersMainActivity);
        List<Map<String, String>> posted = Backend.start().rows("share", r -> r.get("shareContent").equals("相册里的照片"));
        // Only the gallery file's path is stored; the replaced camera photo and the cancelled slot
        // add nothing.
        assertEquals("/assets/share/IMG_0001.png", posted.get(0).get("shareImg"));
    }

    @Test
    public void aPostIsRefusedToALoggedOutUserAndWithoutText() throws Exception {
        MainActivity main = App.launch();
        SOrderSubmitActivity submit = openSubmit(main);
        // Posting while logged out shows a toast and moves to the login screen.
        App.click(submit, R.id.nav_more);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        App.logIn(App.screen(main, LoginActivity.class), "13800000001", "123456");
        // After login, the app must return to the same submit screen instance, with the tab bar
        // hidden.
        App.waitFor("back", () -> main.getCurrentActivity() == submit);
        assertFalse(main.findViewById(R.id.tab_layout).isShown());
        // The text box is still empty at this point, so the post must end with the failure toast.
        post(submit);
        App.waitFor("the refusal", () -> "数据提交失败".equals(ShadowToast.getTextOfLatestToast()));
        App.screen(main, SOrderSubmitActivity.class);
    }

    /** Answers the gallery's content URI with the picked file's path, as the media provider does. */
    public static class Gallery extends ContentProvider {
        /**
         * The test sets this before the pick, and query hands it back.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Whatever the URI, projection or selection, the cursor has one row whose DATA column
            // holds path.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports image/png, matching the PNG the test writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts, deletes and updates change nothing: insert returns null, and the other two
            // report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static SOrdersMainActivity openTab(MainActivity main) throws Exception {
        main.findViewById(R.id.tab_sorders).performClick();
        SOrdersMainActivity list = App.screen(main, SOrdersMainActivity.class);
        // At least two shares must be present, so both seed shares are in before tests look for
        // them.
        App.waitFor("the shares", () -> shares(list).size() >= 2);
        return list;
    }

    private static SOrderSubmitActivity openSubmit(MainActivity main) throws Exception {
        // nav_more on the share list opens the submit screen.
        App.click(openTab(main), R.id.nav_more);
        return App.screen(main, SOrderSubmitActivity.class);
    }

    private static MainActivity launchAs(String userCode) throws Exception {
        // The login happens before launch, so the app starts already logged in as userCode.
        App.loginAs(userCode);
        return App.launch();
    }

    private static SOrderSubmitActivity write(MainActivity main, String text) throws Exception {
        SOrderSubmitActivity submit = openSubmit(main);
        ((EditText) submit.findViewById(R.id.sorder_submit_edittext)).setText(text);
        return submit;
    }

    /** The camera's answer without EXTRA_OUTPUT: a small bitmap under "data". */
    private static Intent thumbnail(int width, int height) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        return new Intent().putExtra("data", photo);
    }

    /** Takes a photo for a slot: the camera intent goes to Android, whose result comes back through the tab group. */
    private static void camera(MainActivity main, SOrderSubmitActivity submit, int slot, int result, Intent data) {
        // Button 1 of the slot's dialog starts the camera.
        slotDialog(submit, slot).findViewById(R.id.sorder_dialog_btn1).performClick();
        ShadowActivity.IntentForResult started = android(main).getNextStartedActivityForResult();
        // The camera intent must have been started for a result through the group; it is then
        // answered with result and data.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        answer(main, submit, started, result, data);
    }

    /**
     * Delivers the system's result as ActivityThread does: to the group, under the child's embedded
     * id, and the group hands it on to the child (Robolectric's receiveResult loses that id).
     */
    private static void answer(MainActivity main, Activity child, ShadowActivity.IntentForResult started, int result, Intent data) {
        // Calls Activity.dispatchActivityResult on the group by reflection. It passes the child's
        // mEmbeddedID as the target, then the request code, result, data, a null caller and a
        // reason string.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "dispatchActivityResult",
                ClassParameter.from(String.class, ReflectionHelpers.getField(child, "mEmbeddedID")),
                ClassParameter.from(int.class, started.requestCode), ClassParameter.from(int.class, result),
                ClassParameter.from(Intent.class, data), ClassParameter.from(ComponentCaller.class, null),
                ClassParameter.from(String.class, "ACTIVITY_RESULT"));
        // Idling the main looper lets the child handle the result before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Android's side of the tab group: the screens it starts for a result and the results it hands back. */
    private static ShadowActivity android(MainActivity main) {
        // Shadow.extract returns the group's ShadowActivity, whose queue of intents started for a
        // result is read with getNextStartedActivityForResult.
        return Shadow.extract(main);
    }

    private static Dialog slotDialog(SOrderSubmitActivity submit, int slot) {
        // Clicking a slot opens its dialog, which must be a showing SOrderSubmitDialog.
        gridSlot(submit, slot).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SOrderSubmitDialog && dialog.isShowing());
        return dialog;
    }

    private static View gridSlot(SOrderSubmitActivity submit, int slot) {
        // Idling 20 ms on the main looper lets the grid lay out its slots before a child is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // The slot number is used as a child index, which holds while every slot is on screen.
        return ((GridView) submit.findViewById(R.id.sorder_submit_gridview)).getChildAt(slot).findViewById(R.id.sorder_submit_img);
    }

    private static Drawable slot(SOrderSubmitActivity submit, int slot) {
        // The slot shows its photo as the image view's background, not as its drawable.
        return gridSlot(submit, slot).getBackground();
    }

    private static void post(SOrderSubmitActivity submit) {
        // nav_more asks for confirmation, and button 1 of the alert dialog confirms the post.
        App.click(submit, R.id.nav_more);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_btn_1).performClick();
    }

    private static List<SOrdersEntity> shares(SOrdersMainActivity list) {
        ListView view = (ListView) list.findViewById(R.id.sorders_listview);
        List<SOrdersEntity> out = new ArrayList<>();
        // Every position from the first one after the headers up to the adapter's count is read as
        // a share.
        for (int i = view.getHeaderViewsCount(); i < view.getAdapter().getCount(); i++) {
            out.add((SOrdersEntity) view.getAdapter().getItem(i));
        }
        return out;
    }

    /** The row of the share with that text, scrolled into view. */
    private static View row(SOrdersMainActivity list, String content) {
        ListView view = (ListView) list.findViewById(R.id.sorders_listview);
        int position = view.getHeaderViewsCount();
        // The search is linear from the first data row. Text that is not there runs past the last
        // share, and get throws IndexOutOfBoundsException.
        while (!shares(list).get(position - view.getHeaderViewsCount()).getShareContent().equals(content)) {
            position++;
        }
        view.setSelection(position);
        // A frame's time, so that the list lays out its rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // The child index is the adapter position minus the first visible position, so position 3
        // with position 2 first visible is child 1.
        return view.getChildAt(position - view.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Bitmap photo(View row, int id) {
        Drawable d = ((ImageView) row.findViewById(id)).getDrawable();
        // Anything other than a BitmapDrawable, including no drawable, counts as no photo yet.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** Pulls the list down past its header and lets go, as a finger does. */
    private static void pull(SOrdersMainActivity list) {
        ListView view = (ListView) list.findViewById(R.id.sorders_listview);
        long t = SystemClock.uptimeMillis();
        // DOWN at y 10, then 13 MOVEs from 10 to 1210 in steps of 100, then UP at 1210: a 1200 px
        // drag at x 100, all with one timestamp.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 10; y <= 1210; y += 100) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1210, 0));
        // Idling lets the release start the reload before the caller waits.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
