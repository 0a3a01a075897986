/*
 * Runs the app to its home tab and saves a picture of it. It waits for the home list to load and
 * the start-up ad to show, closes the ad with its button, lets pending work run, then draws the
 * window's decor view into a bitmap and writes it as PNG.
 */
package com.lansatro.mobile.cmappconsu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.lansatro.mobile.cmappconsu.intro.activity.IntroMainActivity;
import com.lansatro.mobile.cmappconsu.main.activity.MainActivity;
import com.lansatro.mobile.rykForConsumer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): the app under Robolectric from the manifest's launcher, with the backend
 * stand-in; closes the start-up ad as a user would and leaves a screenshot of the home tab in
 * target/start.png. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity main = App.launch();
        IntroMainActivity home = App.screen(main, IntroMainActivity.class);
        ListView list = (ListView) home.findViewById(R.id.main_intro_listView);
        App.waitFor("the activity list", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        // isGoToAD is a static flag on MainActivity; the close button is pressed only once it is
        // set.
        App.waitFor("the start-up ad", () -> MainActivity.isGoToAD);
        main.findViewById(R.id.main_ad_btnClose).performClick();
        // A real pause for image loads on background threads, then waitFor with a true condition
        // idles the main looper once so their results reach the views.
        Thread.sleep(1000);
        App.waitFor("images", () -> true);

        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing onto a Canvas gives real pixels because of the NATIVE graphics mode on the
        // class.
        root.draw(new Canvas(bitmap));
        // Relative to the working directory of the test run.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of the first screen: " + png.getAbsolutePath());
    }
}
