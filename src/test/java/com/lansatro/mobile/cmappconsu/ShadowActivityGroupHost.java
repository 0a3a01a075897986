/*
 * Makes getCurrentActivity of any ActivityGroup return the child its LocalActivityManager has
 * current, which App.screen relies on to find the shown screen.
 */
package com.lansatro.mobile.cmappconsu;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** Host configuration: the group's current child is the one its LocalActivityManager shows, as on a device. */
@Implements(ActivityGroup.class)
public class ShadowActivityGroupHost extends ShadowActivityHost {
    @RealObject
    private ActivityGroup group;

    @Implementation
    protected Activity getCurrentActivity() {
        // Asked on each call, so it follows tab switches and screens started inside the group.
        return group.getLocalActivityManager().getCurrentActivity();
    }
}
