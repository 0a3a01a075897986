/*
 * Answers LocalActivityManager's sandbox check with false for every intent, so the group starts
 * its children as ordinary activities under Robolectric.
 */
package com.lansatro.mobile.cmappconsu;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host configuration: no intent of this app is an SDK sandbox activity (LocalActivityManager asks). */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        // Constant false; the context and intent are ignored.
        return false;
    }
}
