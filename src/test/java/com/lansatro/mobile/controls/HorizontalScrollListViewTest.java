/*
 * Checks a list whose rows scroll sideways together with a header. Each row, like the header,
 * holds a fixed name column and a wider block of columns. A sideways drag on the list moves every
 * row's block and the header's block by the same offset, kept within the table's width. The tests
 * build a 320px page of 30 rows, drag with Gestures, and read offsets through offset, which also
 * asserts that all attached rows agree.
 */
package com.lansatro.mobile.controls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansatro.mobile.controls.view.HorizontalScrollListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HorizontalScrollListViewTest {

    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final HorizontalScrollListView list = new HorizontalScrollListView(host, null);
    /**
     * Built once per test instance; its child 0 and child 1 go to the list as the header part that
     * stays put and the part that moves.
     */
    private final LinearLayout motionHeader = row("名称", "价格", "销量", "库存", "评分");
    private final List<Integer> clicked = new ArrayList<>();

    /** A row: a fixed 100px name column, then a 600px block of four columns that scrolls. */
    private LinearLayout row(String... texts) {
        LinearLayout row = new LinearLayout(host);
        LinearLayout fixed = new LinearLayout(host);
        fixed.addView(cell(texts[0], 100));
        row.addView(fixed);
        LinearLayout moving = new LinearLayout(host);
        for (int i = 1; i < texts.length; i++) {
            moving.addView(cell(texts[i], 150));
        }
        // The block is laid out 600px wide, matching its four 150px cells.
        row.addView(moving, new LinearLayout.LayoutParams(600, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView cell(String text, int width) {
        TextView cell = new TextView(host);
        cell.setText(text);
        cell.setLayoutParams(new LinearLayout.LayoutParams(width, 40));
        return cell;
    }

    /** A 320px wide page: the header over 30 rows. */
    private void page() {
        list.setAdapter(new BaseAdapter() {
            public int getCount() {
                return 30;
            }

            public Object getItem(int position) {
                return position;
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                // Every call builds a new row and ignores convertView, so a row brought into view
                // has only the offset the list gives it.
                return row("烟" + position, "10", "20", "30", "40");
            }
        });
        list.setMotionlessHeader(motionHeader.getChildAt(0));
        list.setMotionHeader(motionHeader.getChildAt(1));
        list.setOnItemClickListener((HorizontalScrollListView.ItemClickListener) (parent, view, position, id) -> clicked.add(position));
        LinearLayout page = new LinearLayout(host);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(motionHeader);
        page.addView(list, new LinearLayout.LayoutParams(320, 400));
        host.setContentView(page);
        // Running the looper lays out the page, so rows exist and have widths before any drag.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The header's offset, after checking every row shows the same one. */
    private int offset() {
        int offset = motionHeader.getChildAt(1).getScrollX();
        // Only rows currently attached are checked; each must match the header's block and keep
        // its name column unscrolled.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            assertEquals("row " + i, offset, row.getChildAt(1).getScrollX());
            assertEquals("row " + i + " name stays", 0, row.getChildAt(0).getScrollX());
        }
        return offset;
    }

    @Test
    public void swipingTheRowsSidewaysScrollsTheHeaderWithThemWithinTheTable() {
        page();
        Gestures.drag(list, -200, 0);
        assertEquals(200, offset());
        // From 200, another 300px would reach 500, but the offset stops at 380. That is 700 - 320:
        // the 100px name column plus the 600px block, less the page width.
        Gestures.drag(list, -300, 0);
        assertEquals("700px of columns in 320px", 380, offset());
        // Dragging right lowers the offset: 380 - 300 = 80, and the next 300px stops at 0.
        Gestures.drag(list, 300, 0);
        assertEquals(80, offset());
        Gestures.drag(list, 300, 0);
        assertEquals(0, offset());
    }

    @Test
    public void rowsScrolledIntoViewTakeTheOffsetAndADragIsNoClick() {
        page();
        Gestures.drag(list, -200, 0);
        // Jumping to row 25 brings in rows that were never on screen, and they must take the 200
        // offset too; the drag before it must not have counted as a click.
        list.setSelection(25);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, offset());
        assertEquals(List.of(), clicked);

        long down = SystemClock.uptimeMillis();
        // A down and up at the same point 50 ms apart is a tap, not a drag, so the list reports
        // the row under it.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 160, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 160, 200, 0));
        // Running frames lets the click the list posts reach the listener.
        Gestures.frames(300);
        assertEquals("a tap is", List.of(list.pointToPosition(160, 200)), clicked);
    }
}
