/*
 * Robolectric tests of MainActivity's side screens: settings, tutorial, About, and a screen's Up
 * arrow. Choosing a theme in settings must restart the main screen and colour screens and dialogs
 * opened later. Each of Skip, Done and Back must turn the tutorial off. Up from the accessory
 * screen must return to the running main screen at step 2.
 */
package com.ixranix.chroma.travel1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixranix.chroma.AboutActivity;
import com.ixranix.utils.SimpleSettingsActivity;
import com.ixranix.utils.TutorialActivity;
import com.ixranix.utils.accessories.AccessoriesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

public class ScreensTest extends AppTest {

    @Test
    public void aThemeChosenInSettingsDressesTheScreensAndDialogsOpenedAfter() {
        ActivityController<MainActivity> controller = startMain();
        MenusTest.select(controller.get(), R.id.menu_config);
        SimpleSettingsActivity settings = opened(controller.get(), SimpleSettingsActivity.class);
        ListView preferences = settings.findViewById(android.R.id.list);
        // The first preference opens a list dialog of themes. Its fourth item (index 3) is stored
        // as "dark_grey".
        preferences.performItemClick(preferences.getAdapter().getView(0, null, preferences), 0, 0);
        idle();
        ListView themes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        themes.performItemClick(themes.getAdapter().getView(3, null, themes), 3, 3);
        idle();
        assertEquals("dark_grey", prefs().getString("pref_theme", null));

        // Back on the main screen, it restarts in the new theme
        controller.pause().stop().restart();
        idle();
        assertTrue(controller.get().isFinishing());
        assertEquals(MainActivity.class.getName(), started(controller.get()).getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // A screen built after the change takes the dark grey primary colour on its toolbar. The
        // dialog from menu_votar resolves colorAccent to the dark grey accent.
        ColorDrawable toolbar = (ColorDrawable) about.findViewById(R.id.toolbar).getBackground();
        assertEquals(app().getColor(R.color.dark_grey_primary), toolbar.getColor());
        MenusTest.select(startMain().get(), R.id.menu_votar);
        TypedValue accent = new TypedValue();
        ShadowDialog.getLatestDialog().getContext().getTheme().resolveAttribute(androidx.appcompat.R.attr.colorAccent, accent, true);
        assertEquals(app().getColor(R.color.dark_grey_accent), accent.data);
    }

    @Test
    public void skipDoneAndBackEachTurnTheTutorialOff() {
        for (String exit : new String[]{"Skip", "Done", "back"}) {
            // The flag is set back to true before each exit, so each one is tested on its own.
            prefs().edit().putBoolean("tutorialEnabled", true).apply();
            TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
            if (exit.equals("back")) tutorial.onBackPressed();
            else clickText(tutorial, exit);
            assertFalse(exit, prefs().getBoolean("tutorialEnabled", true));
            assertTrue(exit, tutorial.isFinishing());
        }
        // With the tutorial off, starting the main screen starts no other activity.
        assertNull("no tutorial once it is off", started(startMain().get()));
    }

    @Test
    public void aboutShowsTheAppsNameAndVersion() {
        MainActivity main = startMain().get();
        MenusTest.select(main, R.id.menu_about);
        AboutActivity about = opened(main, AboutActivity.class);
        assertEquals("Travel Frames 1.0", ((TextView) about.findViewById(R.id.tAbout)).getText().toString());
    }

    @Test
    public void theUpArrowOfAScreenBringsTheRunningMainScreenBackAtItsStep() throws Exception {
        MainActivity main = FlowTest.toAccessories();
        clickText(main, "Accessory");
        AccessoriesActivity screen = opened(main, AccessoriesActivity.class);
        ArrayList<View> up = new ArrayList<>();
        // The Up button is found by its "Navigate up" content description.
        screen.getWindow().getDecorView().findViewsWithText(up, "Navigate up", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        up.get(0).performClick();
        idle();

        assertTrue(screen.isFinishing());
        // No new main screen is started. The finished screen's result is then delivered with
        // request code 201, and the running main screen stays at step 2.
        assertNull("no new main screen", started(screen));
        FlowTest.answer(main, 201, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertFalse(main.isFinishing());
        assertStep(main, 2);
    }
}
