/*
 * Shows a single vote dialog: the positive button opens the store, sets "disabled" and logs "Good
 * review", while the negative button resets "numOfAccessSimpleReviewDialog" to 0 and logs "Later".
 * It opens the same package-named preferences file and the same "disabled" key as ReviewDialog, so
 * voting here also suppresses that dialog's showIfEligible. The dialog is rebuilt on each show,
 * and the pressed button is passed on to the optional VoteResultListener.
 */
package com.ixranix.utils.review;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixranix.utils.R;
import com.ixranix.utils.ThemeUtils;

/**
 * Asks the user to rate the app and redirects them to the Google PlayStore
 * if they are nice.
 */
public class SimpleReviewDialog implements DialogInterface.OnClickListener {
    private final Context 	context;
    private TextView		messageView;

    SharedPreferences 		preferences;

    /**
     * Compared in onClick against the dialog that was clicked; the parameter there shadows this
     * field, hence this.dialog.
     */
    private androidx.appcompat.app.AlertDialog dialog;

    //listeners
    private VoteResultListener resultListener;


    /**
     * Create a new instance of SimpleReviewDialog.
     * @param context Parent context
     */
    public SimpleReviewDialog(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Builds the dialog with title tVote1, message tVote2 and an icon; both buttons route back to
     * onClick.
     */
    private void buildDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new AlertDialog.Builder(context, ThemeUtils.getThemeStyle(context));

        View dialogView = LayoutInflater.from(context).inflate(R.layout.review_dialog, null);
        final String message = context.getResources().getString(R.string.tVote2);
        messageView = (TextView) dialogView.findViewById(R.id.text_content);
        messageView.setText(message);

        this.dialog = builder.setView(dialogView)
                .setTitle(context.getResources().getString(R.string.tVote1))
                .setIcon(R.drawable.vista_networking_emoticon_128)
                .setNegativeButton(context.getResources().getString(R.string.tReviewYesBNeu), this)
                .setPositiveButton(context.getResources().getString(R.string.tReviewBYes), this)
                .create();
    }

    /**
     * Public, so callers can stop future prompts without showing the dialog.
     */
    public void disableReview() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("disabled", true);
        editor.apply();
    }

    /**
     * Tries a view intent on tApp plus the package name, then tAppWeb plus the package name, and
     * shows a toast only if neither can be handled.
     */
    private void openStore() {
        final String appPackageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getResources().getString(R.string.tApp) + appPackageName)));
        } catch (android.content.ActivityNotFoundException ex) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getResources().getString(R.string.tAppWeb) + appPackageName)));
            } catch (android.content.ActivityNotFoundException e) {
                Crashlytics.logException(e);
                Toast.makeText(context, context.getResources().getString(R.string.eErrorMarket), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the dialog without checking if the user is eligible to evaluate it first.
     */
    public void show() {
        this.buildDialog();
        dialog.show();
    }

    /**
     * Evaluates if the user is eligible to evaluate the application. If they are its dialog will be shown.
     */
    public boolean showIfEligible() {
        // Only the shared "disabled" flag decides eligibility; the method returns true when the
        // dialog was shown.
        boolean reviewDisabled = preferences.getBoolean("disabled", false);
        if(!reviewDisabled) {
            buildDialog();
            dialog.show();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(DialogInterface dialog, int option) {

        if (dialog.equals(this.dialog)) {
            if (option == DialogInterface.BUTTON_POSITIVE) {
                this.openStore();
                this.disableReview();
                Answers.getInstance().logCustom(new CustomEvent("VoteDialog").putCustomAttribute("Result","Good review"));
            } else if (option == DialogInterface.BUTTON_NEGATIVE) {
                SharedPreferences.Editor editor = preferences.edit();
                // Uses its own counter key, separate from ReviewDialog's "numOfAccess", and does
                // not set "disabled".
                editor.putInt("numOfAccessSimpleReviewDialog", 0);
                editor.apply();
                Answers.getInstance().logCustom(new CustomEvent("VoteDialog").putCustomAttribute("Result","Later"));
            }
            // Hidden for any button; the listener then receives the raw button constant.
            this.dialog.hide();
            if(this.resultListener != null) this.resultListener.onResult(option);
        }
    }

    /**
     * Returns this so the setter can be chained after the constructor.
     */
    public SimpleReviewDialog setResultListener(VoteResultListener listener) {
        this.resultListener = listener;
        return this;
    }
}
