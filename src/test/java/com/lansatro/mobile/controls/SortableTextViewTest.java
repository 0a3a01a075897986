/*
 * Robolectric tests of SortableTextView used as a column header. page() binds a list of name/value
 * rows to a ListView through a SimpleAdapter and hands that same row list to the header. tap()
 * clicks the header, calls Gestures.settled() and reads the names the list then shows. The row
 * list records in movers every thread that inserts into it at an index, so a test can tell which
 * thread reordered the rows.
 */
package com.lansatro.mobile.controls;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lansatro.mobile.controls.view.SortableTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class SortableTextViewTest {

    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    /** The threads that moved a row while sorting. */
    private final Set<Thread> movers = ConcurrentHashMap.newKeySet();
    /**
     * Only add(int, row) is recorded, so movers holds the threads that inserted rows at a
     * position, which is how the header's sort is expected to move them.
     */
    private final List<Map<String, String>> rows = new ArrayList<>() {
        @Override
        public void add(int index, Map<String, String> row) {
            movers.add(Thread.currentThread());
            super.add(index, row);
        }
    };
    private final ListView list = new ListView(host);
    private final SortableTextView header = new SortableTextView(host);

    /** A page of a header over a list of (name, value) rows; the header sorts by the value. */
    private void page(boolean isText, String... namesAndValues) {
        rows.clear();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            rows.add(Map.of("name", namesAndValues[i], "value", namesAndValues[i + 1]));
        }
        SimpleAdapter adapter = new SimpleAdapter(host, rows, android.R.layout.simple_list_item_2,
                new String[] {"name", "value"}, new int[] {android.R.id.text1, android.R.id.text2});
        list.setAdapter(adapter);
        // The header and list are attached only on the first call. Later calls give the same list
        // a new adapter, so one test can sort several data sets.
        if (header.getParent() == null) {
            LinearLayout page = new LinearLayout(host);
            page.setOrientation(LinearLayout.VERTICAL);
            page.addView(header);
            page.addView(list);
            host.setContentView(page);
        }
        header.setDatas(rows, adapter, android.R.id.text2, isText);
    }

    /** Taps the header and returns the names the list then shows, top to bottom. */
    private List<String> tap() throws InterruptedException {
        header.performClick();
        Gestures.settled();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        return names;
    }

    @Test
    public void tappingAColumnHeaderSortsTheListByItDownThenUpOnTheMainThread() throws Exception {
        // The values are 45, 23.5 and 100. The first tap should sort them descending (100, 45,
        // 23.5) and the second ascending.
        page(false, "中华", "45", "玉溪", "23.5", "黄鹤楼", "100");
        assertEquals(List.of("黄鹤楼", "中华", "玉溪"), tap());
        assertEquals(List.of("玉溪", "中华", "黄鹤楼"), tap());
        // the list view reads the rows on the main thread: they are moved there
        assertEquals(Set.of(Looper.getMainLooper().getThread()), movers);
    }

    @Test
    public void percentagesAndBlanksSortAsNumbersTextAsTextAndANonNumberSortsNothing() throws Exception {
        // 12.5% and 3% should count as 12.5 and 3, and the blank should rank lowest, so descending
        // gives a, c, b.
        page(false, "a", "12.5%", "b", "", "c", "3%");
        assertEquals(List.of("a", "c", "b"), tap());
        // As text, "45" > "23.5" > "100" character by character, so descending gives c, b, a,
        // where numbers would give a, c, b.
        page(true, "a", "100", "b", "23.5", "c", "45");
        assertEquals(List.of("c", "b", "a"), tap());
        // A value that is not a number should leave the rows in their given order.
        page(false, "a", "1", "b", "无", "c", "3");
        assertEquals(List.of("a", "b", "c"), tap());
    }
}
