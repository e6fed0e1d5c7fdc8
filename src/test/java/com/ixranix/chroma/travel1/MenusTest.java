/*
 * Tests each toolbar menu item and each drawer item of the main screen, and the remove-ads
 * purchase state. select calls onOptionsItemSelected directly with the toolbar's menu item.
 * clickDrawerItem opens the drawer from the toolbar and clicks the row at an adapter position, so
 * the drawer tests depend on the drawer's row order. dialogText and promotedAppsShown read the
 * dialog shown last and are shared with DialogsTest.
 */
package com.ixranix.chroma.travel1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.share.widget.ShareDialog;
import com.ixranix.chroma.AboutActivity;
import com.ixranix.utils.SimpleSettingsActivity;
import com.ixranix.utils.TutorialActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MenusTest extends AppTest {

    static void select(MainActivity main, int item) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        main.onOptionsItemSelected(toolbar.getMenu().findItem(item));
        idle();
    }

    static String startedClass(MainActivity main) {
        return started(main).getComponent().getClassName();
    }

    /** The text of the dialog shown last, in its view */
    static String dialogText() {
        // Reads the text_content view of the app's dialog layout.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_content)).getText().toString();
    }

    static boolean promotedAppsShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The promoted-apps dialog is recognised by still showing and holding the first promoted
        // icon.
        return dialog.isShowing() && dialog.findViewById(R.id.iPromotedApp1) != null;
    }

    @Test
    public void everyOptionsMenuItemDoesItsJob() {
        MainActivity main = startMain().get();
        started(main);

        select(main, R.id.menu_config);
        assertEquals(SimpleSettingsActivity.class.getName(), startedClass(main));
        // lastLink is cleared first so the check sees only the link this share produced.
        ShareDialog.lastLink = null;
        select(main, R.id.menu_recomendar);
        assertEquals(Uri.parse(app().getString(R.string.tAppWeb) + app().getPackageName()), ShareDialog.lastLink);
        select(main, R.id.menu_votar);
        assertEquals("Do you like Travel Frames?", dialogText());
        select(main, R.id.menu_masapp);
        assertTrue(promotedAppsShown());
        select(main, R.id.menu_about);
        assertEquals(AboutActivity.class.getName(), startedClass(main));
        select(main, R.id.menu_ayuda);
        assertEquals(TutorialActivity.class.getName(), startedClass(main));
        select(main, R.id.menu_salir);
        // Exit shows the same review question that back does.
        assertEquals("Do you like Travel Frames?", dialogText());
    }

    private static void clickDrawerItem(MainActivity main, int position) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The toolbar's first child is clicked to open the drawer.
        toolbar.getChildAt(0).performClick();
        idle();
        RecyclerView items = main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void everyDrawerItemDoesItsJobAndRemoveAdsStaysUnpaid() {
        MainActivity main = startMain().get();
        started(main);

        // Rows are addressed by adapter position; row 6 is not clicked.
        clickDrawerItem(main, 1);
        assertTrue(promotedAppsShown());
        ShadowDialog.getLatestDialog().dismiss();
        clickDrawerItem(main, 2);
        Intent rate = started(main);
        assertEquals(Uri.parse(app().getString(R.string.tApp) + app().getPackageName()), rate.getData());
        // Rating from the drawer also sets voteDone.
        assertTrue(prefs().getBoolean("voteDone", false));
        ShareDialog.lastLink = null;
        clickDrawerItem(main, 3);
        assertNotNull(ShareDialog.lastLink);
        clickDrawerItem(main, 4);
        assertEquals(SimpleSettingsActivity.class.getName(), startedClass(main));
        clickDrawerItem(main, 5);
        assertEquals(AboutActivity.class.getName(), startedClass(main));

        clickDrawerItem(main, 7);
        // Row 7, remove ads, goes unpaid here: bAppComprada stays false, ads stay visible and the
        // drawer closes.
        assertFalse(prefs().getBoolean("bAppComprada", true));
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        DrawerLayout drawer = (DrawerLayout) main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_slider_layout).getParent();
        assertFalse(drawer.isDrawerOpen(drawer.getChildAt(1)));
    }

    @Test
    public void boughtRemoveAdsHidesTheAdsAndItsDrawerItem() {
        String removeAds = app().getString(R.string.des_package) + ".removeads";
        // Adds the remove-ads product id, des_package plus ".removeads", to owned before start;
        // the finally removes it so other tests start unpaid.
        com.a.a.a.a.c.owned.add(removeAds);
        try {
            MainActivity main = startMain().get();
            assertTrue(prefs().getBoolean("bAppComprada", false));
            assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
            RecyclerView items = main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
            // With the purchase owned, the drawer lists 7 rows.
            assertEquals(7, items.getAdapter().getItemCount());
        } finally {
            com.a.a.a.a.c.owned.remove(removeAds);
        }
    }
}
