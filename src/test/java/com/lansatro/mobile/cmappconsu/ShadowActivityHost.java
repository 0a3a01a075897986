/*
 * Shadows every Activity so a child screen's parent comes from the framework's own mParent field,
 * and finish() on a child goes to that parent's finishFromChild, letting the group decide what to
 * show next; a screen without a parent finishes normally.
 */
package com.lansatro.mobile.cmappconsu;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host configuration: a screen started by an ActivityGroup has that group as its parent, and its
 * finish() goes to that parent, as on a device.
 */
@Implements(Activity.class)
public class ShadowActivityHost extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    protected Activity getParent() {
        // Reads the private field directly, so the value set when the group starts the child is
        // returned.
        return ReflectionHelpers.getField(activity, "mParent");
    }

    @Implementation
    @Override
    protected void finish() {
        // With a parent, the group handles the child's finish instead of the shadow's default.
        if (getParent() != null) {
            getParent().finishFromChild(activity);
        } else {
            super.finish();
        }
    }
}
