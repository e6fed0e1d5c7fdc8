// Stand-in for Fabric, which no registry here serves: starting kits only logs their names.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static class Kit {
    }

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.d("Fabric", "kit: " + kit.getClass().getSimpleName());
        }
    }
}
