package com.ixranix.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

/**
 * Questions about the installed version of the app and the system it runs on.
 */
public class VersionUtils {

    /**
     * True when the app still is the version first installed: its install and update times match.
     */
    public static boolean hasNeverBeenUpdated(Context context) {
        Crashlytics.log(Log.DEBUG, "VersionUtils", "hasNeverBeenUpdated");

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The two times stay equal only until the first update. A reinstall starts them equal
            // again.
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            Crashlytics.logException(e);
            // If the package info cannot be read, the app counts as never updated.
            return true;
        }
    }

    public static boolean isSdkAtLeast(int version) {
        return Build.VERSION.SDK_INT >= version;
    }
}
