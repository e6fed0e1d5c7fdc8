/*
 * Runs a two-step rating prompt: an ask dialog whose yes leads to a good-review dialog that offers
 * the store, and whose no leads to a bad-review dialog that offers a feedback email. This one
 * object is the click listener for all three dialogs and tells them apart by comparing the clicked
 * dialog with its fields. Outcomes are stored in the package-named SharedPreferences: "disabled"
 * stops showIfEligible, and "Later" resets "numOfAccess" to 0. Each outcome is logged as an
 * Answers "VoteDialog" event. The good-review dialog reports to VoteResultListener, and the
 * bad-review dialog reports to ReviewResultListener.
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
 * if they are nice. It also directly redirects to the sending of an email
 * to the application developer to report their problems (if they are not that nice).
 */
public class ReviewDialog implements DialogInterface.OnClickListener {
    private final Context 	context;
    /**
     * Overwritten by every build method, so it refers to the most recently built dialog's view.
     */
    private View 			dialogView;
    private TextView		messageView;
    private String 			email;
    /**
     * Private preferences file named after the package; SimpleReviewDialog opens the same file and
     * uses the same "disabled" key.
     */
    SharedPreferences 		preferences;

    /**
     * Each dialog is rebuilt whenever its step is reached, and onClick identifies the clicked
     * dialog by comparing it with these fields.
     */
    private androidx.appcompat.app.AlertDialog askDialog, goodReviewDialog, badReviewDialog;

    //listeners
    private VoteResultListener resultListener;
    /**
     * Receives the outcome of the bad-review dialog only; resultListener receives the outcome of
     * the good-review dialog.
     */
    private ReviewResultListener listener;

    /**
     * Create a new instance of ReviewDialog.
     * @param context Parent context
     * @param email E-mail of the app developer to which messages will be sent if the user is not nice
     */
    public ReviewDialog(Context context, String email) {
        this.context = context;
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        this.email = email;
    }

    /**
     * Builds the first question: the text is tReviewT, a space, the app name, and "?"; both
     * buttons route back to onClick.
     */
    private void buildAskDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new AlertDialog.Builder(context, ThemeUtils.getThemeStyle(context));

        dialogView = LayoutInflater.from(context).inflate(R.layout.review_dialog, null);

        final String message = context.getResources().getString(R.string.tReviewT) + " " + context.getResources().getString(R.string.app_name) + "?";

        messageView = (TextView) dialogView.findViewById(R.id.text_content);
        messageView.setText(message);

        askDialog = builder.setView(dialogView)
                .setNegativeButton(context.getResources().getString(R.string.tReviewBNo), this)
                .setPositiveButton(context.getResources().getString(R.string.tReviewBYes), this)
                .create();
    }

    /**
     * In onClick, this dialog's positive button opens the store, negative means "Later", and
     * neutral means "Never".
     */
    private void buildGoodReviewDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new AlertDialog.Builder(context, ThemeUtils.getThemeStyle(context));

        dialogView = LayoutInflater.from(context).inflate(R.layout.review_dialog, null);

        final String message = context.getResources().getString(R.string.tReviewYesT);

        messageView = (TextView) dialogView.findViewById(R.id.text_content);
        messageView.setText(message);

        goodReviewDialog = builder.setView(dialogView)
                .setNegativeButton(context.getResources().getString(R.string.tReviewYesBNeg), this)
                .setPositiveButton(context.getResources().getString(R.string.tReviewYesBPos), this)
                .setNeutralButton(context.getResources().getString(R.string.tReviewYesBNeu), this)
                .create();
    }

    /**
     * Uses the same three button labels as the good-review dialog, but in onClick its positive
     * button opens the feedback email instead of the store.
     */
    private void buildBadReviewDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new AlertDialog.Builder(context, ThemeUtils.getThemeStyle(context));

        dialogView = LayoutInflater.from(context).inflate(R.layout.review_dialog, null);

        final String message = context.getResources().getString(R.string.tReviewNoT);

        messageView = (TextView) dialogView.findViewById(R.id.text_content);
        messageView.setText(message);

        badReviewDialog = builder.setView(dialogView)
                .setNegativeButton(context.getResources().getString(R.string.tReviewYesBNeg), this)
                .setPositiveButton(context.getResources().getString(R.string.tReviewYesBPos), this)
                .setNeutralButton(context.getResources().getString(R.string.tReviewYesBNeu), this)
                .create();
    }

    /**
     * apply writes to disk in the background, but the in-memory value changes at once, so the next
     * showIfEligible already sees it.
     */
    private void disableReview() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("disabled", true);
        editor.apply();
    }

    /**
     * Tries a view intent on tApp plus the package name, falls back to tAppWeb plus the package
     * name if no activity handles the first, and shows a toast only if both fail.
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
     * The message/rfc822 type narrows the chooser to mail apps; the recipient is the constructor's
     * address and the subject carries the package name. Any exception is logged and shown as a
     * toast.
     */
    private void sendFeedbackEmail() {
        try {
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("message/rfc822");
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{this.email});
            email.putExtra(Intent.EXTRA_SUBJECT, "App Report (" + context.getPackageName() + ")");
            email.putExtra(Intent.EXTRA_TEXT, "");
            context.startActivity(Intent.createChooser(email, context.getResources().getString(R.string.tEnviarCorreo)));
        } catch (Exception e) {
            Crashlytics.logException(e);
            Toast.makeText(context, context.getResources().getString(R.string.eErrorCorreo), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the dialog without checking if the user is eligible to evaluate it first.
     */
    public void show() {
        // Rebuilt on each call, so nothing from an earlier display carries over.
        buildAskDialog();
        askDialog.show();
    }

    /**
     * Evaluates if the user is eligible to evaluate the application. If they are its dialog will be shown.
     */
    public boolean showIfEligible() {
        // Only the "disabled" flag is checked here; the method returns true when the ask dialog
        // was shown.
        boolean reviewDisabled = preferences.getBoolean("disabled", false);
        if(!reviewDisabled) {
            buildAskDialog();
            askDialog.show();
            return true;
        }
        return false;
    }

    /**
     * Handles the buttons of every dialog.
     * @param dialog the dialog that was clicked
     * @param option the pressed button
     */
    @Override
    public void onClick(DialogInterface dialog, int option) {

        // equals compares the clicked dialog with the stored instances, so a click is handled only
        // for dialogs this object built.
        if (dialog.equals(askDialog)) {
            if (option == DialogInterface.BUTTON_POSITIVE) {
                buildGoodReviewDialog();
                goodReviewDialog.show();
            } else if (option == DialogInterface.BUTTON_NEGATIVE) {
                buildBadReviewDialog();
                badReviewDialog.show();
            }
            // The next dialog is shown first and the ask dialog is hidden afterwards; any other
            // button only hides it.
            askDialog.hide();
        } else if (dialog.equals(goodReviewDialog)) {
            if (option == DialogInterface.BUTTON_POSITIVE) {
                this.openStore();
                this.disableReview();
                Answers.getInstance().logCustom(new CustomEvent("VoteDialog").putCustomAttribute("Result","Good review"));
            } else if (option == DialogInterface.BUTTON_NEGATIVE) {
                // "Later" resets the access counter but leaves "disabled" unset, so showIfEligible
                // will still show the prompt.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("numOfAccess", 0);
                editor.apply();
                Answers.getInstance().logCustom(new CustomEvent("VoteDialog").putCustomAttribute("Result","Later"));
            } else if (option == DialogInterface.BUTTON_NEUTRAL) {
                this.disableReview();
                Answers.getInstance().logCustom(new CustomEvent("VoteDialog").putCustomAttribute("Result","Never"));
            }
            goodReviewDialog.hide();
            // The listener gets the raw button constant, for example
            // DialogInterface.BUTTON_POSITIVE, which is -1.
            if(this.resultListener != null) this.resultListener.onResult(option);
        } else if (dialog.equals(badReviewDialog)) {
            if (option == DialogInterface.BUTTON_POSITIVE) {
                this.sendFeedbackEmail();
                this.disableReview();
                Answers.getInstance().logCustom(new CustomEvent("VoteDialog").putCustomAttribute("Result","Bad review"));
            } else if (option == DialogInterface.BUTTON_NEGATIVE) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("numOfAccess", 0);
                editor.apply();
                Answers.getInstance().logCustom(new CustomEvent("VoteDialog").putCustomAttribute("Result","Later"));
            } else if (option == DialogInterface.BUTTON_NEUTRAL) {
                this.disableReview();
                Answers.getInstance().logCustom(new CustomEvent("VoteDialog").putCustomAttribute("Result","Never"));
            }
            badReviewDialog.hide();
            if(this.listener != null) this.listener.onReviewResult(option);
        }
    }

    /**
     * Returns this so the setters can be chained after the constructor.
     */
    public ReviewDialog setListener(ReviewResultListener listener) {
        this.listener = listener;
        return this;
    }

    public ReviewDialog setResultListener(VoteResultListener listener) {
        this.resultListener = listener;
        return this;
    }
}
