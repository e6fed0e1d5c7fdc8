package com.ixranix.chroma.travel1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): Robolectric hosts the app. It starts the manifest's launcher activity as
 * Android would, lets the main looper run, renders the window to target/screen.png and prints the
 * step it shows. Its name keeps it out of surefire's default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /**
     * PANELS[i] and STEPS[i] name the same step, so the two arrays must keep one order and length.
     */
    private static final int[] PANELS = {R.id.b0, R.id.b1, R.id.b2, R.id.b3, R.id.b4};
    private static final String[] STEPS = {"Frame", "Photo", "Accessories", "Rotate", "Share"};

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolved from the manifest, so the test starts whichever activity is marked as launcher.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Runs the posted tasks so the window is settled before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        // The size comes from the layout done by setup(). A zero width or height would make
        // createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, png);
        }

        for (int i = 0; i < PANELS.length; i++) {
            if (activity.findViewById(PANELS[i]).getVisibility() == View.VISIBLE) {
                System.out.println("Step shown: " + STEPS[i] + " (target/screen.png)");
            }
        }
    }
}
