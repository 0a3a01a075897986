/*
 * Opens a VipDialog made with only its host activity, and checks that OK leaves it showing and
 * that getNameByCode() is then empty.
 */
package com.lansatro.mobile.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lansatro.mobile.cmappconsu.common.entity.UserInfo;
import com.lansatro.mobile.controls.dialog.VipDialog;
import com.lansatro.mobile.rykForConsumer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VipDialogTest {

    @Test
    public void aPickerMadeWithoutAListOpensEmptyAndOkKeepsItOpen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VipDialog<UserInfo> dialog = new VipDialog<>(host);
        dialog.show();
        // Runs any pending main-looper work before OK is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        dialog.findViewById(R.id.vip_btn_ok).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("", dialog.getNameByCode());
    }
}
