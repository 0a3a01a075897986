/*
 * Checks a single-wheel picker that lists display names, writes the chosen name on a button and
 * keeps a parallel code as its selection. Each test opens the dialog, rolls the wheel with
 * Gestures, then taps OK or cancel. It then reads back the button text, getSelectedItem, whether
 * the confirm callback ran and whether the dialog is still showing.
 */
package com.lansatro.mobile.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import com.lansatro.mobile.controls.dialog.AbsCommonPickerDialog;
import com.lansatro.mobile.rykForConsumer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AbsCommonPickerDialogTest {

    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final Button button = new Button(host);
    /**
     * A one-element array, so the lambda handed to the dialog can record that the confirm callback
     * fired.
     */
    private final boolean[] picked = {false};
    /**
     * Names and codes pair by index, so index 2 shows 混合型 and yields H; the 0 starts the dialog on
     * the placeholder.
     */
    private final AbsCommonPickerDialog dialog = new AbsCommonPickerDialog(host, button,
            new String[] {"--", "烤烟型", "混合型", "雪茄型"}, new String[] {"", "K", "H", "X"}, 0, () -> picked[0] = true);

    private void show() {
        dialog.show();
        // Running the main looper lets the dialog lay out, so the wheel has a height before roll
        // measures rows from it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rollingToANameAndTappingOkGivesItsCode() {
        assertEquals("the placeholder shows as nothing", "", button.getText().toString());
        show();
        Gestures.roll(dialog.findViewById(R.id.single_wheel_picker_dialog_wheel), 2);
        tap(R.id.single_wheel_picker_dialog_ok);

        assertEquals("混合型", button.getText().toString());
        assertEquals("H", dialog.getSelectedItem());
        assertTrue(picked[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelAfterAScrollOrARefusedFirstItemKeepsTheConfirmedCode() {
        // Selecting index 3 (雪茄型, X) from code counts as confirmed without running the callback,
        // which is why picked is still false at the end.
        dialog.setSelectedIndex(3);
        show();
        // Rolling back two rows to 烤烟型 and then cancelling must leave the confirmed X in place.
        Gestures.roll(dialog.findViewById(R.id.single_wheel_picker_dialog_wheel), -2);
        tap(R.id.single_wheel_picker_dialog_cancel);
        assertEquals("X", dialog.getSelectedItem());
        assertEquals("雪茄型", button.getText().toString());

        dialog.setFirstItemSelectable(false);
        show();
        // From index 3, three rows back lands on the placeholder, which OK must now refuse with a
        // toast while the dialog stays open.
        Gestures.roll(dialog.findViewById(R.id.single_wheel_picker_dialog_wheel), -3);
        tap(R.id.single_wheel_picker_dialog_ok);
        assertEquals("无法选择 --", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        tap(R.id.single_wheel_picker_dialog_cancel);
        assertEquals("X", dialog.getSelectedItem());
        assertEquals("雪茄型", button.getText().toString());
        assertFalse(picked[0]);
    }
}
