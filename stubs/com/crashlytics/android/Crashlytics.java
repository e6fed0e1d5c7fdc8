// Stand-in for Crashlytics (Fabric), which no registry here serves: what it is given goes to android.util.Log.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;

public class Crashlytics extends Fabric.Kit {

    private static final String TAG = "Crashlytics";

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }

    public static void setUserIdentifier(String identifier) {
        Log.d(TAG, "user: " + identifier);
    }

    public static class Builder {
        /**
         * The core kit passed here is ignored, unlike Crashlytics' builder, which keeps it for the
         * kit it builds.
         */
        public Builder core(CrashlyticsCore core) {
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics();
        }
    }
}
