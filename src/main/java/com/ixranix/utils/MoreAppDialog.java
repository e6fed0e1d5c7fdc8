/*
 * Shows a confirm dialog whose positive button opens the link in the tLinks string. If no app can
 * open it, the dialog tries the tLinksWeb link, and if that fails too it shows an error toast;
 * each outcome is logged to Answers. buildDialog picks a landscape or portrait layout from the
 * display rotation and makes this object the click handler for both buttons, and show rebuilds and
 * displays the dialog. onClick acts only for the dialog built last, notifies the optional
 * Listener, then hides the dialog.
 */
package com.ixranix.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class MoreAppDialog implements DialogInterface.OnClickListener {


    /**
     * Callbacks fired from onClick after a button press; onConfirm runs whether or not a link
     * could be opened.
     */
    public interface Listener {
        void onConfirm();
        void onCancel();
    }

    private final Activity activity;
    /**
     * Replaced on each buildDialog call; onClick compares the clicked dialog with it to ignore
     * clicks from any older instance.
     */
    private AlertDialog dialog;
    /**
     * Null means no callbacks are made; set through setListener, which returns this for chaining.
     */
    private Listener listener = null;

    public MoreAppDialog(Activity act){
        this.activity=act;

    }

    /**
     * Builds a new dialog on every call, so each show call replaces the previous dialog
     * reference.
     */
    private void buildDialog () {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity, ThemeUtils.getThemeStyle(activity));

        LayoutInflater inflater = LayoutInflater.from(activity);
        //inflate view

        View v;

        if (activity != null) {
            // Rotation ROTATION_90 or ROTATION_270 selects the horizontal layout variant;
            // rotations 0 and 180 use the portrait one.
            Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();

            int rotation = display.getRotation();

            //Comprobar si el dispositivo es apaisado o no
            if (rotation == Surface.ROTATION_90 || // Horizontal Izquierda
                    rotation == Surface.ROTATION_270) { // Horizontal Derecha
                v = inflater
                        .inflate(R.layout.dialog_promotedapp_h, null);
            } else {
                v = inflater
                        .inflate(R.layout.dialog_promotedapp, null);
            }
        }else {
            v = inflater
                    .inflate(R.layout.dialog_promotedapp, null);
        }

        builder.setView(v);


        // Both buttons route to this object's onClick, which tells them apart by the which
        // argument.
        builder.setPositiveButton(android.R.string.ok, this);
        builder.setNegativeButton(R.string.promotedappcancel, this);

        //create alert dialog object
        dialog = builder.create();
    }

    /**
     * Builds a fresh dialog before showing it, so repeated calls each create a new instance;
     * returns true on every call.
     */
    public boolean show () {
        buildDialog();
        dialog.show();
        return true;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Identity check against the latest dialog: a click from an earlier instance does nothing,
        // not even hide.
        if (dialog.equals(this.dialog)) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                if (activity != null) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(activity.getResources().getString(
                                        R.string.tLinks))));
                        Answers.getInstance().logCustom(new CustomEvent("MoreApp")
                                .putCustomAttribute("Result", "OK"));
                    } catch (ActivityNotFoundException e) {
                        // market app not installed or not available, trying play website
                        try {
                            // Reached only when no activity handles the first link; if the web
                            // link opens, the same OK event is logged as on the first path.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(activity.getResources().getString(
                                            R.string.tLinksWeb))));
                            Answers.getInstance().logCustom(new CustomEvent("MoreApp")
                                    .putCustomAttribute("Result", "OK"));
                        } catch (ActivityNotFoundException e2) {
                            // something is wrong with the market or play
                            Crashlytics.logException(e2);
                            // Both links failed: the exception goes to Crashlytics, the user sees
                            // the eErrorMarket text, and a Failed event is logged.
                            Toast.makeText(activity, activity.getResources().getString(R.string.eErrorMarket), Toast.LENGTH_SHORT).show();
                            Answers.getInstance().logCustom(new CustomEvent("MoreApp")
                                    .putCustomAttribute("Result", "Failed"));
                        }

                    }

                }
                // Runs after the link attempt, including after the failure path, so a listener
                // cannot tell success from failure.
                if (this.listener != null) this.listener.onConfirm();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                if (this.listener != null) this.listener.onCancel();
            }
            // Hides the current dialog; the next show call builds a new one anyway.
            this.dialog.hide();
        }
    }


    public MoreAppDialog setListener (Listener l) {
        this.listener=l;
        return this;
    }


}
