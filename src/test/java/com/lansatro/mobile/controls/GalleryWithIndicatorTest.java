/*
 * Checks that a gallery's automatic stepping runs on exactly one background thread, however often
 * it is switched on and off and however the view enters and leaves its window. Threads are found
 * by class name and polled with Gestures.until, because they start and end on their own.
 */
package com.lansatro.mobile.controls;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.lansatro.mobile.controls.view.GalleryWithIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GalleryWithIndicatorTest {

    /** The live threads that step a gallery on by itself, but for those given. */
    private static Set<Thread> steppersBut(Set<Thread> earlier) {
        // Only threads whose class is nested in GalleryWithIndicator (its name followed by $)
        // count. Those in the snapshot are excluded, so threads left by other tests are ignored.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getName().startsWith(GalleryWithIndicator.class.getName() + "$"))
                .filter(t -> !earlier.contains(t)).collect(Collectors.toSet());
    }

    @Test
    public void autoScrollTurnedOffAndOnOrOffItsWindowAndBackStepsWithOneThread() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(host);
        host.setContentView(page);
        GalleryWithIndicator gallery = new GalleryWithIndicator(host);
        gallery.setAdapter(new ArrayAdapter<>(host, android.R.layout.simple_list_item_1, new String[] {"1", "2", "3"}));
        page.addView(gallery);
        // The snapshot is taken before auto-scroll is turned on, so only threads started from here
        // count.
        Set<Thread> earlier = Set.copyOf(Thread.getAllStackTraces().keySet());

        gallery.setAutoScrollTime(100);
        gallery.setAutoScroll(true);
        gallery.setAutoScroll(false);
        // Switching off and then on again must not leave the first thread running beside a second.
        gallery.setAutoScroll(true);
        Gestures.until("one stepping thread", () -> steppersBut(earlier).size() == 1);

        // Detaching from the window stops the thread while the setting stays on; attaching again
        // restarts it.
        page.removeView(gallery);
        Gestures.until("no stepping thread off the window", () -> steppersBut(earlier).isEmpty());
        page.addView(gallery);
        Gestures.until("one stepping thread back in the window", () -> steppersBut(earlier).size() == 1);
        gallery.setAutoScroll(false);
        Gestures.until("no stepping thread once off", () -> steppersBut(earlier).isEmpty());
    }
}
