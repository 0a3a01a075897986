/*
 * Checks a date and time picker that writes the wheels' date on a button in a given format and
 * tells a listener when OK is tapped. Each test builds a fresh dialog on the host's button and
 * sets a starting date with setCurrentDate, where months count from 1. It then rolls a wheel
 * through Gestures and reads the button text or the weekday wheel.
 */
package com.lansatro.mobile.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import com.lansatro.mobile.controls.dialog.DatePickerDialog;
import com.lansatro.mobile.controls.wheel.WheelView;
import com.lansatro.mobile.rykForConsumer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatePickerDialogTest {

    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final Button button = new Button(host);

    private DatePickerDialog open(String format) {
        host.setContentView(button);
        DatePickerDialog dialog = new DatePickerDialog(host, button, format);
        // Shows all six columns, so every wheel the tests roll or read is in the layout.
        dialog.setDateColumnVisiable(true, true, true, true, true, true);
        return dialog;
    }

    private void ok(DatePickerDialog dialog) {
        dialog.findViewById(R.id.date_picker_dialog_btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rollingTheDayAndTappingOkWritesTheDateAndTimeOnTheButton() {
        DatePickerDialog dialog = open("yyyy-MM-dd HH:mm");
        boolean[] selected = {false};
        dialog.setDateInterface(() -> selected[0] = true);
        // Month 3 is March here, so the dialog opens on 2023-03-15 08:05.
        dialog.setCurrentDate(2023, 3, 15, 8, 5);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        Gestures.roll(dialog.findViewById(R.id.date_picker_dialog_day), 2);
        WheelView week = dialog.findViewById(R.id.date_picker_dialog_dayofweek);
        // Rolling the day from 15 to 17 moves the weekday wheel too; with Monday at index 0,
        // Friday is 4.
        assertEquals("2023-03-17 is a Friday", 4, week.getCurrentItem());
        ok(dialog);

        assertEquals("2023-03-17 08:05", button.getText().toString());
        assertTrue(selected[0]);
        assertTrue(dialog.isChange());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theDayFollowsTheLengthOfTheMonthRolledTo() {
        // Each case is year, month, day, rows to roll the month wheel, and expected text. Rolling
        // from a 31st into a shorter month clamps the day to that month's last day. 2024 and 2000
        // are leap years; 1900 is not, being a century year not divisible by 400; April has 30
        // days. The last case keeps the 28th, since March has room for it.
        String[][] cases = {
            {"2024", "1", "31", "1", "2024-02-29"},
            {"2023", "1", "31", "1", "2023-02-28"},
            {"2000", "1", "31", "1", "2000-02-29"},
            {"1900", "1", "31", "1", "1900-02-28"},
            {"2023", "5", "31", "-1", "2023-04-30"},
            {"2023", "2", "28", "1", "2023-03-28"},
        };
        for (String[] c : cases) {
            // A fresh dialog for each case, so no case starts from the previous case's wheels.
            DatePickerDialog dialog = open("yyyy-MM-dd");
            dialog.setCurrentDate(Integer.parseInt(c[0]), Integer.parseInt(c[1]), Integer.parseInt(c[2]));
            dialog.show();
            shadowOf(Looper.getMainLooper()).idle();
            Gestures.roll(dialog.findViewById(R.id.date_picker_dialog_month), Integer.parseInt(c[3]));
            ok(dialog);
            // The joined case, such as 2024-1-31-1-2024-02-29, names the failing row.
            assertEquals(String.join("-", c), c[4], button.getText().toString());
        }
    }

    @Test
    public void theWeekdayWheelShowsTheDayTheCallerSets() {
        DatePickerDialog dialog = open("yyyy-MM-dd");
        // No show is needed, because setCurrentDate moves the weekday wheel at once: Thursday is
        // index 3 and Sunday index 6, counting from Monday at 0.
        dialog.setCurrentDate(2024, 2, 29);
        WheelView week = dialog.findViewById(R.id.date_picker_dialog_dayofweek);
        assertEquals("2024-02-29 is a Thursday", 3, week.getCurrentItem());
        dialog.setCurrentDate(2023, 12, 31, 23, 59);
        assertEquals("2023-12-31 is a Sunday", 6, week.getCurrentItem());
    }
}
