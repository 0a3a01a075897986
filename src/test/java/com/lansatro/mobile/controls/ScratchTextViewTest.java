/*
 * Robolectric tests that attach a ScratchTextView over a yellow background, drag a synthetic
 * finger along its middle and read rendered pixels back to see what the cover hides. lay() must
 * run first. look() draws the card into a 400x200 bitmap, which is its laid-out size, so bitmap
 * and view coordinates match. The game-over listener sets over[0], which the tests check after the
 * stroke.
 */
package com.lansatro.mobile.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.lansatro.mobile.controls.view.ScratchTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchTextViewTest {

    private static final int PRIZE = Color.YELLOW;
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final ScratchTextView card = new ScratchTextView(host);
    private final boolean[] over = {false};

    /** A 400x200 card over a yellow prize, counting scratches in the middle 200x100. */
    private void lay(String cover) {
        card.setText("一等奖");
        card.setBackgroundColor(PRIZE);
        card.setOnGameOverListener(() -> over[0] = true);
        card.initScratchCard(cover, 30, 1f);
        card.setEffectiveArea(200, 100);
        host.setContentView(card, new ViewGroup.LayoutParams(400, 200));
        // Runs the pending attach and layout work so the card has its 400x200 size before it is
        // drawn or touched.
        shadowOf(Looper.getMainLooper()).idle();
        look();
    }

    /** What the card shows now. */
    private Bitmap look() {
        Bitmap shot = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(shot));
        return shot;
    }

    /** A finger across the card along y = 100, from x = 20 to x = 380. */
    private void scratch() {
        long down = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, 100, 0));
        // The loop sends 36 moves, 10 px apart, at y = 100, so the stroke crosses the counted
        // middle area (x 100 to 300) over its whole width.
        for (int x = 30; x <= 380; x += 10) {
            card.dispatchTouchEvent(MotionEvent.obtain(down, down + x, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        card.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, 380, 100, 0));
    }

    @Test
    public void aFingerAcrossTheCardUncoversThePrizeUnderItsPathOnly() {
        lay("#C0C0C0");
        assertEquals(0xFFC0C0C0, look().getPixel(200, 100));
        scratch();

        Bitmap shot = look();
        assertEquals("scratched", PRIZE, shot.getPixel(200, 100));
        // (40, 110) is 10 px off the stroke and outside the middle area, so the test expects
        // uncovering to reach beyond both the line and the counted area.
        assertEquals("scratched", PRIZE, shot.getPixel(40, 110));
        assertEquals("still covered", 0xFFC0C0C0, shot.getPixel(200, 160));
        assertTrue(over[0]);
        assertTrue(card.getScratchStatus());
    }

    @Test
    public void aWhiteCoverCoversAndAutoScratchDropsTheCoverAtTheEnd() {
        card.setAutoScratchWhenGameOver(true);
        lay("FFFFFF");
        assertEquals(Color.WHITE, look().getPixel(200, 160));
        scratch();

        assertTrue(over[0]);
        // The same off-path pixel that stays covered in the first test must show the prize here.
        assertEquals(PRIZE, look().getPixel(200, 160));
    }
}
