/*
 * Handles the shared options menu of a FragmentActivity. processOption maps the selected item's id
 * to an action: settings, sharing, a review or more-apps dialog, or optional about and help
 * screens. The exit item goes through a review dialog when that dialog is eligible to show, and
 * the dialog reports back through onResult or onReviewResult. A positive answer finishes the
 * activity; otherwise exitOrShowPromo chooses between a promotion dialog and finishing.
 */
package com.ixranix.utils;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixranix.utils.review.ReviewDialog;
import com.ixranix.utils.review.ReviewResultListener;
import com.ixranix.utils.review.SimpleReviewDialog;
import com.ixranix.utils.review.VoteResultListener;

public class MenuOptions implements ReviewResultListener, VoteResultListener
{

    /**
     * Starts the screens and is finished on exit. In the promotion case it is also cast to
     * MoreAppDialog.Listener.
     */
    private final androidx.fragment.app.FragmentActivity activity;

    /**
     * Both stay null until their setters run. While one is null, its menu item is still consumed
     * but does nothing.
     */
    private Class aboutActivity= null;
    private Class helpActivity= null;


    public MenuOptions(androidx.fragment.app.FragmentActivity a) {
        this.activity= a;
    }


    public void setAboutActivity(Class aboutActivity) {
        this.aboutActivity = aboutActivity;
    }


    public void setHelpActivity(Class helpActivity) {
        this.helpActivity = helpActivity;
    }


    /**
     * Procesa las opciones del Menú
     * @return true si se ha procesado alguna opción
     * @param pItem Item que se ha pulsado
     */
    public boolean processOption (MenuItem pItem) {
        // Returns true for every recognised id, including the about and help items when their
        // activity is unset. Any other id returns false, so the caller can fall back to its
        // default menu handling.
        Crashlytics.log(Log.DEBUG,"MenuOpciones", "procesaOpcion");

        if (pItem.getItemId() ==  R.id.menu_config) {
            Crashlytics.log(Log.DEBUG,"MenuOpciones", "procesaOpcion: menu_config");
            Answers.getInstance().logCustom(new CustomEvent("Settings"));
            Intent inte = new Intent(activity, SimpleSettingsActivity.class);
            activity.startActivity(inte);

        } else if (pItem.getItemId() == R.id.menu_recomendar) {
            Crashlytics.log(Log.DEBUG,"MenuOpciones", "procesaOpcion: menu_recomendar");
            ShareUtils.publishFacebook(activity);

        } else if (pItem.getItemId() ==  R.id.menu_votar) {
            Crashlytics.log(Log.DEBUG,"MenuOpciones", "procesaOpcion: menu_votar");
            // The advancedReviewDialog resource flag picks which review dialog class is used. From
            // this item the dialog is shown without the eligibility check that the exit item uses.
            if (activity.getResources().getBoolean(R.bool.advancedReviewDialog)) {
                ReviewDialog a = new ReviewDialog(activity, "feedback@mail.example");
                a.show();
            } else {
                SimpleReviewDialog s = new SimpleReviewDialog(activity);
                s.show();
            }

        } else if (pItem.getItemId() ==  R.id.menu_masapp) {
            Crashlytics.log(Log.DEBUG,"MenuOpciones", "procesaOpcion: menu_masapp");
            MoreAppDialog a = new MoreAppDialog(activity);
            a.show();

        } else if (pItem.getItemId() ==  R.id.menu_about) {
            if (aboutActivity!=null) {
                Crashlytics.log(Log.DEBUG, "MenuOpciones", "procesaOpcion: menu_about");
                Answers.getInstance().logCustom(new CustomEvent("About"));
                Intent inte = new Intent(activity, aboutActivity);
                activity.startActivity(inte);
            }
        } else if (pItem.getItemId() ==  R.id.menu_ayuda) {
            if (helpActivity!=null) {
                Crashlytics.log(Log.DEBUG, "MenuOpciones", "procesaOpcion: menu_ayuda");
                Answers.getInstance().logCustom(new CustomEvent("Help").putCustomAttribute("Type", "General"));
                Intent inte = new Intent(activity, helpActivity);
                activity.startActivity(inte);
            }
        } else if (pItem.getItemId() ==  R.id.menu_salir) {
            Crashlytics.log(Log.DEBUG,"MenuOpciones", "procesaOpcion: menu_salir");
            Answers.getInstance().logCustom(new CustomEvent("Exit"));
            // On exit the review dialog shows only if eligible. When it shows, finishing waits for
            // its result callback; when it does not, exitOrShowPromo runs at once. Both listener
            // setters receive this object.
            if (activity.getResources().getBoolean(R.bool.advancedReviewDialog)) {
                ReviewDialog a = new ReviewDialog(activity, "feedback@mail.example");
                a.setResultListener(this);
                a.setListener(this);
                // Si el diálogo no se muestra, se sale directamente
                if (!a.showIfEligible()) {
                    exitOrShowPromo();
                }
            } else {
                SimpleReviewDialog s = new SimpleReviewDialog(activity);
                s.setResultListener(this);
                if (!s.showIfEligible()) {
                    exitOrShowPromo();
                }
            }
        } else {
            return(false);
        }

        return(true);
    }

    /**
     * With the promotedapp flag set, the activity is not finished here; instead the more-apps
     * dialog is shown with the activity as its listener. Without the flag, the activity finishes.
     */
    private void exitOrShowPromo() {
        if (activity.getResources().getBoolean(R.bool.promotedapp)) {
            MoreAppDialog a = new MoreAppDialog(activity);
            a.setListener((MoreAppDialog.Listener) activity);   // Main activity must implement MoreAppDialog.Listener
            a.show();
        } else {
            activity.finish();
        }
    }

    /**
     * A positive answer finishes at once, skipping the promotion; any other result goes through
     * exitOrShowPromo.
     */
    @Override
    public void onResult(int result) {
        if (result == DialogInterface.BUTTON_POSITIVE) {
            activity.finish();
        } else {
            exitOrShowPromo();
        }
    }

    /**
     * Applies the same rule as onResult for the other dialog's callback, so both review dialogs
     * end the exit flow the same way.
     */
    @Override
    public void onReviewResult(int result) {
        if (result == DialogInterface.BUTTON_POSITIVE) {
            activity.finish();
        } else {
            exitOrShowPromo();
        }
    }

}
