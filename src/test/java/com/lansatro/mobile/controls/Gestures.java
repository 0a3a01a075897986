/*
 * Drives touch-based controls in Robolectric tests. drag and roll build a slow gesture that stops
 * before the finger lifts, frames steps the main looper's clock so animations finish, and until
 * and settled wait on real threads. Callers use roll for wheels, drag for free movement, and
 * settled after any click that starts a background task.
 */
package com.lansatro.mobile.controls;

import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** A finger on a control: slow drags that end at rest, and the frames that follow them. */
final class Gestures {

    private Gestures() {
    }

    /** Drags from the middle of the view by (dx, dy) pixels in ten steps, rests, lifts, then lets the frames run. */
    static void drag(View view, float dx, float dy) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Every event of the gesture shares this down time, which ties them into one touch stream.
        long down = SystemClock.uptimeMillis();
        long t = down;
        send(view, down, t, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            t += 30;
            // Step i puts the finger i tenths of the way, at 30 ms intervals; for dx 300 that is
            // 30, 60 and so on up to 300.
            send(view, down, t, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
        }
        for (int i = 0; i < 4; i++) {
            // Four still moves over 160 ms leave the latest samples with no motion, so the lift
            // carries no speed into a fling.
            t += 40;
            send(view, down, t, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        }
        send(view, down, t + 10, MotionEvent.ACTION_UP, x + dx, y + dy);
        // 1000 ms of frames lets any settling scroll run to its end before the caller reads
        // positions.
        frames(1000);
    }

    /** Rolls a wheel (five rows high) by the given number of rows; positive rolls to later items. */
    static void roll(View wheel, int rows) {
        // A negative dy drags the content up, bringing later rows in; for a 250px wheel, roll(2)
        // drags 100px up. The wheel must be laid out first, or its height is 0 and the drag goes
        // nowhere.
        drag(wheel, 0, -rows * wheel.getHeight() / 5f);
    }

    /** Advances the clock in frame steps, running what the main looper has due. */
    static void frames(int millis) {
        // 16 ms steps stand in for frame times; 1000 ms takes 63 steps, the last starting at 992.
        for (int t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Lets worker threads and the main looper run until the condition holds (10 s at most). */
    static void until(String what, BooleanSupplier condition) throws InterruptedException {
        // Uses the real wall clock rather than SystemClock, because Robolectric's clock only moves
        // when the looper is idled, and this loop must measure real waiting.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Sleeping gives worker threads time to run before the next check.
            Thread.sleep(20);
        }
    }

    /** Until no progress dialog is on show: the control's worker thread has reported back. */
    static void settled() throws InterruptedException {
        until("the worker thread", () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    private static void send(View view, long down, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is only recycled after dispatch, and it is not used again afterwards.
        event.recycle();
    }
}
