package com.ixranix.chroma.travel1;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's part: Android's Up, which Robolectric leaves undone. The screen ends with the result
 * it has; the parent that the intent names comes back, the running one when it is singleTop, else
 * a new one.
 */
@Implements(Activity.class)
public class ShadowUp extends ShadowActivity {

    @RealObject
    private Activity activity;

    @Implementation
    protected boolean navigateUpTo(Intent upIntent) throws PackageManager.NameNotFoundException {
        activity.finish();
        // The launch mode comes from the manifest, and a component missing there throws
        // NameNotFoundException. A singleTop parent is never started again, even if it is not
        // running.
        if (activity.getPackageManager().getActivityInfo(upIntent.getComponent(), 0).launchMode != ActivityInfo.LAUNCH_SINGLE_TOP) {
            activity.startActivity(upIntent);
        }
        // Up is always reported as handled.
        return true;
    }
}
