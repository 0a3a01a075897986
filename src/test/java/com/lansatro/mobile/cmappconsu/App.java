/*
 * Test helpers that drive the app like a user under Robolectric. launch starts Backend and builds
 * the manifest's launcher activity through setup; loginAs writes a user into the app's settings.
 * Every helper that taps or presses idles the main looper afterwards, and waitFor keeps idling
 * while it polls, so results posted by screens' worker threads reach the views before assertions
 * read them. The group's shown screen is read through ShadowActivityGroupHost.
 */
package com.lansatro.mobile.cmappconsu;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lansatro.mobile.cmappconsu.common.entity.UserInfo;
import com.lansatro.mobile.cmappconsu.main.activity.CmConsuApp;
import com.lansatro.mobile.cmappconsu.main.activity.LoginActivity;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.rykForConsumer.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Starts the app as Android does (the backend stand-in, then the manifest's launcher) and waits on its screens. */
public final class App {

    private App() {
    }

    public static MainActivity launch() throws Exception {
        // Started before any activity exists, so the screens' first requests have a server to
        // reach.
        Backend.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Asks the package manager which activity answers MAIN/LAUNCHER in this package; the first
        // match is taken.
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setClassName(context, found.get(0).activityInfo.name);
        Class<? extends Activity> launcherClass = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible; the cast fails
        // unless the launcher is MainActivity.
        return (MainActivity) Robolectric.buildActivity(launcherClass, launcher).setup().get();
    }

    /**
     * Stores a member of the stand-in's data as the logged-in user, as LoginActivity does after a
     * good login (the account tests log in through LoginActivity itself).
     */
    public static UserInfo loginAs(String userCode) throws Exception {
        List<String[]> attributes = new ArrayList<>();
        // Every column of each matching user row becomes a {name, value} pair; with no match the
        // list is empty.
        for (Map<String, String> row : Backend.start().rows("user", r -> r.get("userCode").equals(userCode))) {
            row.forEach((name, value) -> attributes.add(new String[] {name, value}));
        }
        UserInfo user = UserInfo.getUserInfo(attributes);
        // Written to the app's settings as the current user; tests call this before launch or
        // before tapping a screen that needs a member.
        CmConsuApp.getInstance().getSetting().writeUser(user);
        return user;
    }

    /** The screen the tab group shows. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T screen(MainActivity main, Class<T> type) {
        Activity current = main.getCurrentActivity();
        // Fails, naming the shown activity, when the tab group is on another screen.
        assertTrue("on show: " + current, type.isInstance(current));
        return (T) current;
    }

    /** Lets the screens' threads and the main looper run until the condition holds (10 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10 s from the first call.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs queued main-thread work before each check, so results posted by background
            // threads are applied.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked only after the condition fails, so the condition is always tried at least
            // once, even past the deadline.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // The pause gives the screens' background threads time between checks.
            Thread.sleep(20);
        }
    }

    /** Taps the view as a user would: only a view on show. */
    public static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        // isShown needs the view and all its ancestors visible; performClick returns false when no
        // click listener is set, which fails the test.
        assertTrue("shown " + id, view.isShown());
        assertTrue("clickable " + id, view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the account and password on the login screen and taps 登录. */
    public static void logIn(LoginActivity login, String account, String password) {
        // Clears earlier toasts so getTextOfLatestToast afterwards refers to this attempt.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.login_edtCustCode)).setText(account);
        ((EditText) login.findViewById(R.id.login_edtPwd)).setText(password);
        click(login, R.id.login_btnLogin);
    }

    public static void pressBack(MainActivity main) {
        // A full press, down then up, as a key handler may act on either.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the open side menu's row of that name, which must lie whole on show inside the menu. */
    public static void tapMenuRow(MainActivity main, String name) {
        ListView menu = (ListView) main.findViewById(R.id.main_menu_listView);
        Rect panel = new Rect();
        // The menu panel's visible area on screen, which rows are checked against.
        main.findViewById(R.id.main_menu).getGlobalVisibleRect(panel);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.main_menu_parent_item_txtName)).getText().toString())) {
                Rect shown = new Rect();
                // The row counts only if its whole height is visible and lies inside the panel.
                assertTrue(name + " in the menu", row.getGlobalVisibleRect(shown)
                        && shown.height() == row.getHeight() && panel.contains(shown));
                // Child i of the list is adapter position firstVisible + i.
                tapRow(menu, menu.getFirstVisiblePosition() + i);
                return;
            }
        }
        fail(name + " is not among the menu rows on show");
    }

    /** Taps the list's row at that position (headers counted) where the list shows it. */
    public static void tapRow(ListView list, int position) {
        // Child index is position minus the first visible position; a row scrolled off gives null
        // and fails the assertion.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue("row " + position + " on show", row != null && row.isShown());
        // Goes through the list's item click listener with the adapter's id for that position, as
        // a tap would.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
