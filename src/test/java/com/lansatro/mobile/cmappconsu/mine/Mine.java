/*
 * Shared steps for the mine-tab tests, built on the App helpers. launchAs stores a log-in and
 * starts the app; openTab, openRow and openProfile move from MainActivity to a screen. text reads
 * a TextView out of a view, a dialog or an activity, while submit and toast drive the nav-bar
 * submit through its confirm dialog and wait for the result. Every navigation step idles the main
 * looper, so a click takes effect before the next screen is looked up.
 */
package com.lansatro.mobile.cmappconsu.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.App;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.cmappconsu.mine.activity.MineMainActivity;
import com.lansatro.mobile.cmappconsu.mine.activity.PersonInfoActivity;
import com.lansatro.mobile.rykForConsumer.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the mine tab's tests share. */
final class Mine {

    private Mine() {
    }

    /** Stores the member as logged in and starts the app. */
    static MainActivity launchAs(String userCode) throws Exception {
        App.loginAs(userCode);
        return App.launch();
    }

    /** Taps a row of the mine tab and returns the screen it opens. */
    static <T extends Activity> T openRow(MainActivity main, int row, Class<T> type) {
        App.click(openTab(main), row);
        return App.screen(main, type);
    }

    /** Opens 个人信息 and waits for the member's details. */
    static PersonInfoActivity openProfile(MainActivity main) throws InterruptedException {
        PersonInfoActivity profile = Mine.openRow(main, R.id.main_mine_personinfo, PersonInfoActivity.class);
        // The profile's details arrive after the screen opens. The expected name belongs to the
        // member behind 13800000007, so only tests logged in as that member can use this step.
        App.waitFor("the profile", () -> "王强".equals(Mine.text(profile, R.id.person_info_name)));
        return profile;
    }

    static MineMainActivity openTab(MainActivity main) {
        main.findViewById(R.id.tab_mine).performClick();
        // Idling processes the tab switch before App.screen looks for the new activity.
        shadowOf(Looper.getMainLooper()).idle();
        return App.screen(main, MineMainActivity.class);
    }

    /**
     * There are three overloads because View, Dialog and Activity each declare their own
     * findViewById and share no common type for it.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String text(Dialog screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the submit button of the nav bar and 确定 in the "是否提交数据" dialog. */
    static void submit(Activity screen) {
        // Clearing toasts stops one from an earlier step from satisfying the toast wait that
        // follows a submit.
        ShadowToast.reset();
        App.click(screen, R.id.nav_more);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first dialog button confirms the submit, and the idle runs the work it posts.
        dialog.findViewById(R.id.alert_dialog_btn_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a toast with that text. */
    static void toast(String text) throws InterruptedException {
        App.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Idling after the toast lets work queued with it run before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
