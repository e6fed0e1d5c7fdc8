/*
 * Drives the review dialog that back opens on the main screen, and the promoted-apps dialog that
 * follows it. Each test checks what a button starts, what it writes to the review preferences and
 * whether the activity finishes. Review state lives in the preferences file named after the
 * package. "disabled" stops further review prompts, and the access counters go back to 0 on Later.
 * Tests that want the promoted apps straight away set "disabled" before starting. Dialog text is
 * read from the dialog shown last, so each check must follow the step that opened its dialog.
 */
package com.ixranix.chroma.travel1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.ixranix.utils.review.SimpleReviewDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

public class DialogsTest extends AppTest {

    /**
     * The review dialogs keep their counters and flags in the private preferences file named after
     * the package; tests both read and seed it here.
     */
    static SharedPreferences review() {
        return app().getSharedPreferences(app().getPackageName(), Context.MODE_PRIVATE);
    }

    @Test
    public void backAsksForAReviewAndAGoodOneOpensTheStoreThenFinishes() {
        MainActivity main = startMain().get();
        // Takes the intent the start left behind, the tutorial as MainScreenTest checks, so the
        // later started(main) returns what the dialog opened.
        started(main);
        main.onBackPressed();
        assertEquals("Do you like Travel Frames?", MenusTest.dialogText());

        // Positive on the first question leads to a second dialog asking for a rating; its
        // positive opens the store page, whose URI is the tApp prefix followed by the package
        // name.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app().getString(R.string.tReviewYesT), MenusTest.dialogText());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Uri.parse(app().getString(R.string.tApp) + app().getPackageName()), started(main).getData());
        // A rating answered either way sets "disabled", so back no longer asks.
        assertTrue(review().getBoolean("disabled", false));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aBadReviewMailsFeedbackThenFinishes() {
        MainActivity main = startMain().get();
        started(main);
        main.onBackPressed();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(app().getString(R.string.tReviewNoT), MenusTest.dialogText());

        press(AlertDialog.BUTTON_POSITIVE);
        // The mail intent itself travels as the EXTRA_INTENT extra of the intent that was started.
        Intent mail = started(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"feedback@apps.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(review().getBoolean("disabled", false));
        assertTrue(main.isFinishing());
    }

    @Test
    public void withNoMailAppTheBadReviewSaysSoAndStillFinishes() {
        // With activity checking on, starting an intent no installed activity handles throws, so
        // the mail cannot open; the dialog still toasts eErrorCorreo, disables reviews and
        // finishes.
        shadowOf(app()).checkActivities(true);
        MainActivity main = startMain().get();
        main.onBackPressed();
        press(AlertDialog.BUTTON_NEGATIVE);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app().getString(R.string.eErrorCorreo), ShadowToast.getTextOfLatestToast());
        assertTrue(review().getBoolean("disabled", false));
        assertTrue(main.isFinishing());
    }

    @Test
    public void laterAsksAgainNeverDoesNotAndBothGoOnToThePromotedApps() {
        MainActivity main = startMain().get();
        main.onBackPressed();
        press(AlertDialog.BUTTON_POSITIVE);
        // Positive then negative is Later on the rating dialog: numOfAccess goes back to 0 so the
        // count starts again, and the promoted apps show without finishing.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, review().getInt("numOfAccess", -1));
        assertTrue(MenusTest.promotedAppsShown());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        press(AlertDialog.BUTTON_NEGATIVE);
        // Negative then neutral is Never on the feedback dialog, which sets "disabled" and also
        // goes on to the promoted apps.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(review().getBoolean("disabled", false));
        assertTrue(MenusTest.promotedAppsShown());

        // With reviews disabled, back opens the promoted apps directly.
        ShadowDialog.getLatestDialog().dismiss();
        main.onBackPressed();
        assertTrue("no review any more", MenusTest.promotedAppsShown());
    }

    @Test
    public void theSimpleReviewRatesOrWaits() {
        MainActivity main = startMain().get();
        started(main);
        // The simple dialog reports its result to main, so main's handling of the answer decides
        // what follows.
        SimpleReviewDialog simple = new SimpleReviewDialog(main).setResultListener(main);

        assertTrue(simple.showIfEligible());
        press(AlertDialog.BUTTON_NEGATIVE);
        // Negative resets this dialog's own counter to 0, and showIfEligible still returns true
        // afterwards.
        assertEquals(0, review().getInt("numOfAccessSimpleReviewDialog", -1));
        assertTrue(MenusTest.promotedAppsShown());

        assertTrue(simple.showIfEligible());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Uri.parse(app().getString(R.string.tApp) + app().getPackageName()), started(main).getData());
        assertTrue(main.isFinishing());
        // Once rated, showIfEligible returns false.
        assertFalse(simple.showIfEligible());
    }

    @Test
    public void promotedAppsOkOpensTheStoreAndCancelFinishes() {
        // Reviews already disabled: back shows the promoted apps at once; positive opens the
        // tLinks page and negative starts nothing, yet both finish.
        review().edit().putBoolean("disabled", true).apply();
        MainActivity main = startMain().get();
        started(main);
        main.onBackPressed();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Uri.parse(app().getString(R.string.tLinks)), started(main).getData());
        assertTrue(main.isFinishing());

        main = startMain().get();
        started(main);
        main.onBackPressed();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertNull(started(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void anIconOpensItsAppsPageAndWithoutAStoreTheWebLinkServes() {
        review().edit().putBoolean("disabled", true).apply();
        MainActivity main = startMain().get();
        started(main);
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.iPromotedApp3).performClick();
        Uri page = started(main).getData();
        // startsWith allows the store link to carry more after the package name.
        assertTrue(page.toString().startsWith(app().getString(R.string.tApp) + app().getString(R.string.promotedapppackage3)));

        // Only a browser: the store link cannot open
        shadowOf(app()).checkActivities(true);
        // Registers one activity that views https links, so the store link finds no handler while
        // the web link does.
        ShadowPackageManager packages = shadowOf(app().getPackageManager());
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);

        ShadowDialog.getLatestDialog().findViewById(R.id.iPromotedApp3).performClick();
        // The failed store link toasts eErrorMarket and offers the web page instead; positive
        // opens tLinksWeb.
        assertEquals(app().getString(R.string.eErrorMarket), ShadowToast.getTextOfLatestToast());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Uri.parse(app().getString(R.string.tLinksWeb)), started(main).getData());
    }
}
