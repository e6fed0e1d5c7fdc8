/*
 * Tests the main screen on its own: the first frame and its layout, and the EU-only cookies
 * notice. It also covers browsing with wrap-around and locked frames, favourites kept across runs,
 * unlocking without an ad, and buttons pressed out of step. The current frame is read from the
 * "cuentaImagen" preference, counted from 1 and updated on each Next and Back. Favourites are a
 * serialized boolean array in savedata.dat.
 */
package com.ixranix.chroma.travel1;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixranix.utils.SerializeObject;
import com.ixranix.utils.TutorialActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    @Test
    public void startShowsFrameOneSizedToTheScreenWithDrawerMenuAndTutorial() {
        MainActivity main = startMain().get();

        assertStep(main, 0);
        // Frame numbers in cuentaImagen start at 1.
        assertEquals(1, prefs().getInt("cuentaImagen", 0));
        assertTrue(((ImageView) main.findViewById(R.id.imagen)).getDrawable() instanceof BitmapDrawable);
        // The frames are 240x320: the picture area keeps that proportion
        RelativeLayout.LayoutParams area = (RelativeLayout.LayoutParams) main.findViewById(R.id.gallery_layout).getLayoutParams();
        // Width is height times 240/320, within one pixel for integer rounding; a height of 1200
        // gives a width of 900.
        assertEquals(area.height * 240 / 320, area.width, 1);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertNotNull("drawer toggle", toolbar.getNavigationIcon());
        assertNotNull(toolbar.getMenu().findItem(R.id.menu_ayuda));
        assertEquals(TutorialActivity.class.getName(), started(main).getComponent().getClassName());
        // With the default locale no dialog is shown at all.
        assertNull("no cookies notice outside the EU", ShadowDialog.getLatestDialog());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void cookiesNoticeShowsOnTheFirstRunInTheEuOnly() {
        startMain();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(app().getString(R.string.tTextCookies), ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        // isFirstRun is cleared once the notice shows, so the second start adds no dialog and the
        // latest one stays the same object.
        assertFalse(prefs().getBoolean("isFirstRun", true));

        notice.dismiss();
        startMain();
        assertSame(notice, ShadowDialog.getLatestDialog());
    }

    @Test
    public void browsingWrapsAroundAndAFreshInstallLocksEveryFifthFrame() {
        MainActivity main = startMain().get();
        View ok = main.findViewById(R.id.bOK1);
        View unlock = main.findViewById(R.id.bUnlock);

        for (int frame = 2; frame <= 10; frame++) {
            clickText(main, "Next");
            assertEquals(frame, prefs().getInt("cuentaImagen", 0));
            // Over ten frames, frames 5 and 10 show Unlock instead of OK on a fresh install.
            assertEquals(frame % 5 == 0, unlock.getVisibility() == View.VISIBLE);
            assertEquals(frame % 5 != 0, ok.getVisibility() == View.VISIBLE);
        }
        // Next past frame 10 wraps to 1, and Back from 1 wraps to 10.
        clickText(main, "Next");
        assertEquals(1, prefs().getInt("cuentaImagen", 0));
        clickText(main, "Back");
        assertEquals(10, prefs().getInt("cuentaImagen", 0));
        assertEquals(View.VISIBLE, unlock.getVisibility());
    }

    @Test
    public void anUpdatedInstallLocksNoFrame() {
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        // A last update time later than the install time makes it an updated install, where frame
        // 5 stays open.
        info.lastUpdateTime = info.firstInstallTime + 1000;
        MainActivity main = startMain().get();

        for (int frame = 2; frame <= 5; frame++) clickText(main, "Next");
        assertEquals(View.VISIBLE, main.findViewById(R.id.bOK1).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.bUnlock).getVisibility());
    }

    @Test
    public void favouritesAreBrowsedAloneAndKeptAcrossRuns() {
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();

        click(main, R.id.bFavFolder);
        // With no favourites marked, the favourites folder only toasts eFavorites.
        assertEquals(app().getString(R.string.eFavorites), ShadowToast.getTextOfLatestToast());

        // Marks frames 1 and 3, then turns on favourites-only browsing at frame 3: Next wraps to
        // 1, then skips to 3.
        click(main, R.id.bFav);
        clickText(main, "Next");
        clickText(main, "Next");
        click(main, R.id.bFav);
        click(main, R.id.bFavFolder);
        clickText(main, "Next");
        assertEquals(1, prefs().getInt("cuentaImagen", 0));
        clickText(main, "Next");
        assertEquals(3, prefs().getInt("cuentaImagen", 0));
        // The activity is destroyed and started again, so the marks must come back from storage.
        controller.pause().stop().destroy();

        main = startMain().get();
        int toasts = ShadowToast.shownToastCount();
        click(main, R.id.bFavFolder);
        clickText(main, "Back");
        assertEquals(1, prefs().getInt("cuentaImagen", 0));
        // No new toast means the favourites folder found marks from the earlier run; Back reached
        // frame 1.
        assertEquals(toasts, ShadowToast.shownToastCount());

        // Unmarking the last favourites leaves favourites-only browsing
        click(main, R.id.bFav);
        clickText(main, "Next");
        click(main, R.id.bFav);
        clickText(main, "Next");
        // From frame 3, Next now reaches 4 as in plain browsing.
        assertEquals(4, prefs().getInt("cuentaImagen", 0));
    }

    @Test
    public void favouritesSavedForFewerFramesLeaveTheNewFramesShownAndMarkable() {
        // The saved favourites cover only two frames, with frame 1 marked; frame 3 can still be
        // marked, and favourites-only Next from 3 reaches 1.
        SerializeObject.writeFile(app(), SerializeObject.serialize(new boolean[] {true, false}), "savedata.dat");
        MainActivity main = startMain().get();

        clickText(main, "Next");
        clickText(main, "Next");
        assertEquals(3, prefs().getInt("cuentaImagen", 0));
        click(main, R.id.bFav);
        click(main, R.id.bFavFolder);
        clickText(main, "Next");
        assertEquals(1, prefs().getInt("cuentaImagen", 0));
    }

    @Test
    public void unlockingWithNoAdToWatchSaysSoAndTheFrameStaysLocked() {
        MainActivity main = startMain().get();
        // Frame 5 is locked on a fresh install.
        for (int frame = 2; frame <= 5; frame++) clickText(main, "Next");

        click(main, R.id.bUnlock);
        press(Dialog.BUTTON_POSITIVE);

        // Confirming the unlock with no rewarded ad to show toasts eRewardedAd, and the frame
        // stays locked.
        assertEquals(app().getString(R.string.eRewardedAd), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bUnlock).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.bOK1).getVisibility());
        assertStep(main, 0);
    }

    @Test
    public void buttonsOfAnotherStepAndARefusedRestartChangeNothing() {
        MainActivity main = startMain().get();
        started(main);

        // What the hidden panels' buttons call
        main.selectGallery(null);
        main.ok2(null);
        main.save(null);
        // None of these starts an activity or moves off the Frame step.
        assertNull(started(main));
        assertStep(main, 0);

        // Start again from the Frame step: the interstitial closes, Frame refuses Reset
        main.start(null);
        // idle lets the interstitial close before the step is checked.
        idle();
        assertStep(main, 0);
        assertTrue(main.findViewById(R.id.bSelectGallery).isEnabled());
    }
}
