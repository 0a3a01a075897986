/*
 * Checks a dialog that builds a list of dates in one of two ways: from a year, month and weekday,
 * giving every matching date in that month, or one day at a time in a custom mode. The dates come
 * back through getSelectedDate. Tests drive its wheels, its add, OK and cancel buttons and its
 * list. After each click they wait through Gestures.settled until the progress dialog shown by its
 * worker thread is gone.
 */
package com.lansatro.mobile.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import com.lansatro.mobile.controls.dialog.DatePickerDialogMulti;
import com.lansatro.mobile.controls.wheel.WheelView;
import com.lansatro.mobile.rykForConsumer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatePickerDialogMultiTest {

    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final DatePickerDialogMulti dialog = new DatePickerDialogMulti(host);
    private final Calendar today = Calendar.getInstance();

    private void click(int id) throws InterruptedException {
        dialog.findViewById(id).performClick();
        Gestures.settled();
    }

    private WheelView wheel(int id) {
        return dialog.findViewById(id);
    }

    /**
     * Reads the list's adapter rather than its child views, so rows that are not laid out still
     * count.
     */
    private List<String> rows() {
        ListView list = dialog.findViewById(R.id.date_picker_dialog_multi_listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add((String) list.getAdapter().getItem(i));
        }
        return rows;
    }

    /** Picks 自定义日期 in the mode chooser, as the user does. */
    private void customMode() {
        dialog.findViewById(R.id.date_picker_dialog_multi_datetype).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 of the mode chooser is the custom choice; it is passed as both position and
        // id.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aWeekdayOfAMonthGivesEveryDateOfThatWeekdayInIt() throws Exception {
        dialog.show();
        Gestures.settled();
        // the wheels open on today: roll to 2024, March, Monday
        Gestures.roll(wheel(R.id.date_picker_dialog_multi_year), 2024 - today.get(Calendar.YEAR));
        Gestures.roll(wheel(R.id.date_picker_dialog_multi_month), Calendar.MARCH - today.get(Calendar.MONTH));
        // The weekday wheel has Monday at index 0, so this rolls back from today to Monday. A
        // Sunday has DAY_OF_WEEK 1, giving (1+5)%7 = 6 rows back, while a Monday gives 0.
        Gestures.roll(wheel(R.id.date_picker_dialog_multi_dayofweek), -((today.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        click(R.id.date_picker_dialog_multi_btnadd);
        // March 2024 starts on a Friday, so its Mondays fall on the 4th, 11th, 18th and 25th.
        assertEquals(List.of("2024-03-04", "2024-03-11", "2024-03-18", "2024-03-25"), rows());

        click(R.id.date_picker_dialog_multi_btnok);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("2024-03-04", "2024-03-11", "2024-03-18", "2024-03-25"), dialog.getSelectedDate());
    }

    @Test
    public void customDatesRefuseRepeatsStopAtSevenLoseATappedRowAndComeBackSorted() throws Exception {
        dialog.show();
        Gestures.settled();
        customMode();
        // Index 15 is 2024 with the year wheel starting at 2009, as this line takes it; month
        // index 1 is February, whose 29th exists in that leap year.
        wheel(R.id.date_picker_dialog_multi_year).setCurrentItem(2024 - 2009);
        wheel(R.id.date_picker_dialog_multi_month).setCurrentItem(1);
        for (int day : new int[] {29, 3, 10, 1, 20, 7, 15}) {
            wheel(R.id.date_picker_dialog_multi_day).setCurrentItem(day - 1);
            click(R.id.date_picker_dialog_multi_btnadd);
        }
        // Seven dates are now listed, so an eighth add is refused.
        click(R.id.date_picker_dialog_multi_btnadd);
        assertEquals("日期最多只能添加 7 种", ShadowToast.getTextOfLatestToast());

        ListView list = dialog.findViewById(R.id.date_picker_dialog_multi_listview);
        // Tapping row 1 removes the second date added, the 3rd, which drops the count to six. The
        // day wheel is still on 15, so the next add hits the duplicate check instead of the limit.
        list.performItemClick(null, 1, 1);
        click(R.id.date_picker_dialog_multi_btnadd);
        assertEquals("该日期已存在", ShadowToast.getTextOfLatestToast());

        click(R.id.date_picker_dialog_multi_btnok);
        // The 3rd is gone and the rest come back in date order, not in the order they were added.
        assertEquals(List.of("2024-02-01", "2024-02-07", "2024-02-10", "2024-02-15", "2024-02-20", "2024-02-29"),
                dialog.getSelectedDate());
    }

    @Test
    public void reopeningKeepsTheDayOnTheDayWheel() throws Exception {
        // The first pass switches to custom mode and leaves the day on 15. The second pass picks
        // no mode, yet still adds a single date, showing that the mode and the day wheel both
        // survive a cancel and reopen.
        for (int day : new int[] {15, 1}) {
            dialog.show();
            Gestures.settled();
            if (day == 15) {
                customMode();
            }
            wheel(R.id.date_picker_dialog_multi_day).setCurrentItem(day - 1);
            dialog.findViewById(R.id.date_picker_dialog_multi_btncancel).performClick();
            dialog.show();
            Gestures.settled();
            click(R.id.date_picker_dialog_multi_btnadd);
            // Only the new date is listed, so a date added before the cancel does not survive the
            // reopen. The expected row takes today's year and month with the day zero-padded, as
            // in 2024-03-01.
            assertEquals(List.of(String.format("%tY-%<tm-%02d", today, day)), rows());
            dialog.findViewById(R.id.date_picker_dialog_multi_btncancel).performClick();
        }
    }
}
