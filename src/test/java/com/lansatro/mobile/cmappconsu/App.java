package com.lansatro.mobile.cmappconsu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.lansatro.mobile.cmappconsu.common.entity.UserInfo;
import com.lansatro.mobile.cmappconsu.main.activity.CmConsuApp;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
        Backend.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setClassName(context, found.get(0).activityInfo.name);
        Class<? extends Activity> launcherClass = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        return (MainActivity) Robolectric.buildActivity(launcherClass, launcher).setup().get();
    }

    /**
     * Stores a member of the stand-in's data as the logged-in user, as LoginActivity does after a
     * good login (the account tests log in through LoginActivity itself).
     */
    public static UserInfo loginAs(String userCode) throws Exception {
        List<String[]> attributes = new ArrayList<>();
        for (Map<String, String> row : Backend.start().rows("user", r -> r.get("userCode").equals(userCode))) {
            row.forEach((name, value) -> attributes.add(new String[] {name, value}));
        }
        UserInfo user = UserInfo.getUserInfo(attributes);
        CmConsuApp.getInstance().getSetting().writeUser(user);
        return user;
    }

    /** The screen the tab group shows. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T screen(MainActivity main, Class<T> type) {
        Activity current = main.getCurrentActivity();
        assertTrue("on show: " + current, type.isInstance(current));
        return (T) current;
    }

    /** Lets the screens' threads and the main looper run until the condition holds (10 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    public static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertTrue("clickable " + id, view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
