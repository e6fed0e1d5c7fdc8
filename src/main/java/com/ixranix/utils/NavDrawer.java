package com.ixranix.utils;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.mikepenz.materialdrawer.a_2;
import com.mikepenz.materialdrawer.b_2;
import com.mikepenz.materialdrawer.c_2;
import com.mikepenz.materialdrawer.d.a.a;
import com.mikepenz.materialdrawer.d.a.b;
import com.mikepenz.materialdrawer.d.g;
import com.mikepenz.materialdrawer.d.j;
import com.mikepenz.materialdrawer.d.k;
import com.mikepenz.materialdrawer.d_2;

/**
 * Builds the side drawer for the given activity and routes item clicks back to this class through
 * the drawer's click callback.
 */
public class NavDrawer implements c_2.a {

    private final FragmentActivity activity;
    private Class aboutActivity = null;
    private Callback removeAdsListener;

    private c_2 drawer;

    /**
     * The activity must contain a view with id toolbar, because the drawer is attached to that
     * toolbar during construction.
     */
    public NavDrawer(final FragmentActivity ins) {
        this.activity=ins;

        // Inicializamos la toolbar
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);


        // Cabecera para el navdrawer
        a_2 headerResult = new b_2().a(ins)
                .a(R.drawable.company_back)
                .a(new b[]{
                        new k().a((CharSequence) "Demo Apps")
                                .a("support@demoapps.example")
                                .a(activity.getResources().getDrawable(R.drawable.company_icon))
                })
                .a(new com.mikepenz.materialdrawer.a_2.b() {
                    // Tapping the header profile opens a feedback mail to the profile's address.
                    // Returning false leaves the drawer's default profile handling in place.
                    @Override
                    public boolean a(View view, b profile, boolean currentProfile) {
                        ShareUtils.sendFeedback(activity,profile.o().toString());
                        return false;
                    }
                })
                .a();

        // Item del menú
        drawer = new d_2()
                .a(activity)
                .a(toolbar)
                .a(-1L)
                .a(headerResult)
                .a(new j().c(R.string.title_masapp).a(1L).a(R.string.menu_masapp).b(R.drawable.ic_apps_black_24dp).d(false),
                        new j().c(R.string.title_votar).a(2L).a(R.string.menu_votar).b(R.drawable.ic_star_black_24dp).d(false),
                        new j().c(R.string.title_recomendar).a(3L).a(R.string.menu_recomendar).b(R.drawable.ic_people_black_24dp).d(false),
                        new j().c(R.string.title_settings).a(4L).a(R.string.menu_settings).b(R.drawable.ic_settings_black_24dp).d(false),
                        new j().c(R.string.title_about).a(5L).a(R.string.menu_about).b(R.drawable.ic_info_black_24dp).d(false),
                        new g(),
                        new j().c(R.string.title_removeads).a(6L).a(R.string.menu_removeads)
                                .b(R.drawable.ic_monetization_on_black_24dp).d(false))
                .a(this)
                .e();

    }

    public c_2 getDrawer() {
        return drawer;
    }

    /**
     * Returns true to mark the click as handled, so selectItem alone decides whether the drawer
     * closes.
     */
    @Override
    public boolean a(View view, int position, a iDrawerItem) {
        selectItem(position);
        return true;
    }

    /**
     * If this is never set, the About item does nothing and the drawer stays open.
     */
    public void setAboutActivity(Class target) {
        aboutActivity = target;
    }

    /**
     * If this is never set, the Remove ads item does nothing and the drawer stays open.
     */
    public void setRemoveAdsListener(Callback listener) {
        removeAdsListener = listener;

    }

    /**
     * Dispatches on the row position, not on the item ids. Rows 1 to 5 match the first five items
     * in order. The divider is row 6, so Remove ads is row 7. Inserting or reordering items shifts
     * these numbers.
     */
    private void selectItem(int position) {
        int i=0;
        Crashlytics.log(Log.DEBUG, "NavDrawerExt", "selectItem");


        // i is pre-incremented before each test, so the branches match positions 1, 2, 3, 4 and 5
        // in that order.
        if (position==++i){
            // Más aplicaciones
            Crashlytics.log(Log.DEBUG, "NavDrawerExt", "selectItem: drawer_moreapps");
            MoreAppDialog promotedappdialog = new MoreAppDialog(activity);
            promotedappdialog.show4();
            // Each action that runs also closes the drawer.
            drawer.b();

        }else if (position==++i){
            // Votar
            Crashlytics.log(Log.DEBUG, "NavDrawerExt", "selectItem: drawer_rate");
            ShareUtils.voteApp(activity);
            drawer.b();

        }else if (position==++i){
            // Recomendar
            Crashlytics.log(Log.DEBUG, "NavDrawerExt", "selectItem: drawer_recommend");
            ShareUtils.publishFacebook(activity);
            drawer.b();

        }else if (position==++i){
            // Ajustes
            Crashlytics.log(Log.DEBUG, "NavDrawerExt", "selectItem: drawer_settings");
            Answers.getInstance().logCustom(new CustomEvent("Settings"));
            Intent intent = new Intent(activity, com.ixranix.utils.SimpleSettingsActivity.class);
            activity.startActivity(intent);
            drawer.b();

        }else if (position==++i){
            // Acerca de
            if (aboutActivity!=null) {
                Crashlytics.log(Log.DEBUG, "NavDrawerExt", "onOptionsItemSelected: menu_about");

                Answers.getInstance().logCustom(new CustomEvent("About"));
                Intent intent = new Intent(activity, aboutActivity);
                activity.startActivity(intent);
                drawer.b();
            }

        }else if (position==7) {
            // Quitar anuncios
            if (removeAdsListener!=null) {
                Crashlytics.log(Log.DEBUG, "NavDrawerExt", "onOptionsItemSelected: menu_removeads");
                removeAdsListener.onFinished();
                drawer.b();
            }

        }

    }

}
