// Stand-in for Crashlytics' core kit (Fabric), which no registry here serves: it only carries the disabled flag.
package com.crashlytics.android.core;

import io.fabric.sdk.android.Fabric;

public class CrashlyticsCore extends Fabric.Kit {

    public static class Builder {
        /**
         * Flag ignored, unlike Crashlytics.
         */
        public Builder disabled(boolean disabled) {
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
