/*
 * Builds a MaterialDrawer navigation drawer attached to the activity's toolbar, with a profile
 * header and a fixed list of menu items. onItemClick receives item clicks and selectItem
 * dispatches them by position: more-apps dialog, rating page, Facebook share, settings screen, an
 * optional about screen, or a remove-ads callback. The drawer closes after each action it
 * performs. setAboutActivity and setRemoveAdsListener must be called before the matching items do
 * anything; until then those taps leave the drawer open.
 */
package com.ixranix.utils;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.DrawerBuilder;

public class NavDrawer implements Drawer.OnDrawerItemClickListener {

    /**
     * Host activity, used to find the toolbar, start activities and build dialogs.
     */
    private final FragmentActivity activity;
    /**
     * Null until setAboutActivity is called; the about item is ignored while null.
     */
    private Class aboutActivity = null;
    /**
     * Null until setRemoveAdsListener is called; the remove-ads item is ignored while null.
     */
    private Callback removeAdsListener;

    /**
     * Built once in the constructor; selectItem uses it to close the drawer after an action.
     */
    private Drawer drawer;

    /**
     * Builds the header and drawer at once, so the activity must already have its content view
     * set, since the toolbar is looked up by R.id.toolbar.
     */
    public NavDrawer(final FragmentActivity ins) {
        this.activity=ins;

        // Inicializamos la toolbar
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);


        // Cabecera para el navdrawer
        AccountHeader headerResult = new AccountHeaderBuilder().withActivity(ins)
                .withHeaderBackground(R.drawable.company_back)
                .addProfiles(new IProfile[]{
                        new ProfileDrawerItem().withName("Demo Apps")
                                .withEmail("support@demoapps.example")
                                .withIcon(activity.getResources().getDrawable(R.drawable.company_icon))
                })
                .withOnAccountHeaderListener(new com.mikepenz.materialdrawer.AccountHeader.OnAccountHeaderListener() {
                    // Tapping the header profile opens a feedback mail addressed to that profile's
                    // email.
                    @Override
                    public boolean onProfileChanged(View view, IProfile profile, boolean currentProfile) {
                        ShareUtils.sendFeedback(activity,profile.getEmail().toString());
                        return false;
                    }
                })
                .build();

        // Item del menú
        drawer = new DrawerBuilder()
                .withActivity(activity)
                .withToolbar(toolbar)
                .withSelectedItem(-1L)
                .withAccountHeader(headerResult)
                .addDrawerItems(new PrimaryDrawerItem().withName(R.string.title_masapp).withIdentifier(1L).withDescription(R.string.menu_masapp).withIcon(R.drawable.ic_apps_black_24dp).withSelectable(false),
                        new PrimaryDrawerItem().withName(R.string.title_votar).withIdentifier(2L).withDescription(R.string.menu_votar).withIcon(R.drawable.ic_star_black_24dp).withSelectable(false),
                        new PrimaryDrawerItem().withName(R.string.title_recomendar).withIdentifier(3L).withDescription(R.string.menu_recomendar).withIcon(R.drawable.ic_people_black_24dp).withSelectable(false),
                        new PrimaryDrawerItem().withName(R.string.title_settings).withIdentifier(4L).withDescription(R.string.menu_settings).withIcon(R.drawable.ic_settings_black_24dp).withSelectable(false),
                        new PrimaryDrawerItem().withName(R.string.title_about).withIdentifier(5L).withDescription(R.string.menu_about).withIcon(R.drawable.ic_info_black_24dp).withSelectable(false),
                        new DividerDrawerItem(),
                        new PrimaryDrawerItem().withName(R.string.title_removeads).withIdentifier(6L).withDescription(R.string.menu_removeads)
                                .withIcon(R.drawable.ic_monetization_on_black_24dp).withSelectable(false))
                .withOnDrawerItemClickListener(this)
                .build();

    }

    /**
     * Exposes the drawer so the host can open, close or query it.
     */
    public Drawer getDrawer() {
        return drawer;
    }

    /**
     * Passes every click to selectItem and returns true for all positions, including positions
     * selectItem ignores.
     */
    @Override
    public boolean onItemClick(View view, int position, IDrawerItem iDrawerItem) {
        selectItem(position);
        return true;
    }

    /**
     * Class of the activity the about item starts; a new Intent is built with it on each tap.
     */
    public void setAboutActivity(Class target) {
        aboutActivity = target;
    }

    /**
     * The callback's onFinished runs when the remove-ads item is tapped.
     */
    public void setRemoveAdsListener(Callback listener) {
        removeAdsListener = listener;

    }

    /**
     * Matches position by pre-incrementing i, so the first branch compares with 1 and the next
     * with 2, up to 5 for the about item. The sixth entry added is the divider, so remove ads is
     * compared with the literal 7. Position 0, 6 or anything above 7 takes no action.
     */
    private void selectItem(int position) {
        int i=0;
        Crashlytics.log(Log.DEBUG, "NavDrawerExt", "selectItem");


        if (position==++i){
            // Más aplicaciones
            Crashlytics.log(Log.DEBUG, "NavDrawerExt", "selectItem: drawer_moreapps");
            // Position 1: a new MoreAppDialog is created on every tap.
            MoreAppDialog promotedappdialog = new MoreAppDialog(activity);
            promotedappdialog.show();
            drawer.closeDrawer();

        }else if (position==++i){
            // Votar
            Crashlytics.log(Log.DEBUG, "NavDrawerExt", "selectItem: drawer_rate");
            // Position 2: opens the rating page and records the vote flag.
            ShareUtils.voteApp(activity);
            drawer.closeDrawer();

        }else if (position==++i){
            // Recomendar
            Crashlytics.log(Log.DEBUG, "NavDrawerExt", "selectItem: drawer_recommend");
            // Position 3: shows the Facebook share dialog for the app link.
            ShareUtils.publishFacebook(activity);
            drawer.closeDrawer();

        }else if (position==++i){
            // Ajustes
            Crashlytics.log(Log.DEBUG, "NavDrawerExt", "selectItem: drawer_settings");
            Answers.getInstance().logCustom(new CustomEvent("Settings"));
            // Position 4: the settings screen is a fixed class, unlike about, which needs
            // setAboutActivity.
            Intent intent = new Intent(activity, com.ixranix.utils.SimpleSettingsActivity.class);
            activity.startActivity(intent);
            drawer.closeDrawer();

        }else if (position==++i){
            // Acerca de
            if (aboutActivity!=null) {
                // Position 5: with no about class set, the tap is ignored and the drawer stays
                // open.
                Crashlytics.log(Log.DEBUG, "NavDrawerExt", "onOptionsItemSelected: menu_about");

                Answers.getInstance().logCustom(new CustomEvent("About"));
                Intent intent = new Intent(activity, aboutActivity);
                activity.startActivity(intent);
                drawer.closeDrawer();
            }

        }else if (position==7) {
            // Quitar anuncios
            if (removeAdsListener!=null) {
                Crashlytics.log(Log.DEBUG, "NavDrawerExt", "onOptionsItemSelected: menu_removeads");
                // Position 7: hands control to the host through onFinished, then closes the
                // drawer.
                removeAdsListener.onFinished();
                drawer.closeDrawer();
            }

        }

    }

}
