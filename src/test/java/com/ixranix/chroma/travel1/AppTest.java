package com.ixranix.chroma.travel1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import org.junit.Before;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * What the tests of the app share: starting the main screen as the launcher does, the looper, the
 * preferences and the screen's step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowMediaImages.class, ShadowWallpaper.class, ShadowUp.class})
public abstract class AppTest {

    // The main screen started last, shared by the tests through startMain.
    static ActivityController<MainActivity> main;

    static final int[] PANELS = {R.id.b0, R.id.b1, R.id.b2, R.id.b3, R.id.b4};

    /**
     * The external storage, emptied for each test. One folder for all, as on a device: FileProvider
     * keeps its roots for the whole process.
     */
    @Before
    public void externalStorage() throws IOException {
        Path storage = Paths.get("target", "external-storage").toAbsolutePath();
        if (Files.exists(storage)) {
            try (Stream<Path> files = Files.walk(storage)) {
                // Reverse order deletes children before their folder, because a folder is deleted
                // only when empty.
                files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
            }
        }
        // Both roots point at the same emptied folder, so public Pictures lies inside the external
        // storage.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityController<MainActivity> startMain() {
        // setup() runs create, start, post-create, resume and makes the window visible.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Clicks the visible view that shows the given text, as a user reads it on the screen */
    static void clickText(Activity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // Skips matches inside hidden panels and clicks only the first shown one.
            if (view.isShown()) {
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no visible " + text);
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the dialog shown last, app or androidx kind alike */
    static void press(int button) {
        // Any value other than positive or negative presses the neutral button.
        int id = button == DialogInterface.BUTTON_POSITIVE ? android.R.id.button1
                : button == DialogInterface.BUTTON_NEGATIVE ? android.R.id.button2 : android.R.id.button3;
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** The step shown: the index of the one visible panel b0..b4 */
    static void assertStep(Activity activity, int step) {
        for (int i = 0; i < PANELS.length; i++) {
            // Every other panel must be INVISIBLE; GONE would fail.
            assertEquals("panel b" + i, i == step ? View.VISIBLE : View.INVISIBLE,
                    activity.findViewById(PANELS[i]).getVisibility());
        }
    }

    /** The activity that the given one started last since the previous call, as Android was asked to */
    static Intent started(Activity activity) {
        // Robolectric hands them newest first; the older ones are dropped
        Intent last = shadowOf(activity).getNextStartedActivity();
        // Empty body. Draining the queue leaves only later starts for the next call. Null means
        // nothing was started.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        return last;
    }

    /** The screen that the given one started last, set up as Android would */
    static <T extends Activity> T opened(Activity from, Class<T> screen) {
        // Consumes the started intents, so a second call on the same screen finds none until it
        // starts another.
        T activity = Robolectric.buildActivity(screen, started(from)).setup().get();
        idle();
        return activity;
    }

    /** What a view draws, at its laid-out size */
    static Bitmap draw(View view) {
        // The view must be laid out; a zero size makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
