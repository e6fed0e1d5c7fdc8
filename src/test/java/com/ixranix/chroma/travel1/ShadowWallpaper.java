package com.ixranix.chroma.travel1;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The host's part: Robolectric's own WallpaperManager shadow cannot load on this SDK (it names a
 * class that its android-all lacks), so this one keeps the wallpaper set, with no size preferred.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaper {

    /**
     * Static, so it outlives a test; reset clears it between tests.
     */
    static Bitmap wallpaper;

    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        wallpaper = bitmap;
    }

    @Implementation
    protected int getDesiredMinimumWidth() {
        // -1, like any value of 0 or less, tells callers that no size is preferred.
        return -1;
    }

    @Implementation
    protected int getDesiredMinimumHeight() {
        return -1;
    }

    @Resetter
    public static void reset() {
        wallpaper = null;
    }
}
