/*
 * Static helpers that hand work to other apps through intents: sharing an image file, composing a
 * feedback mail, posting a Facebook link to the app, and opening the rating page. Each logs a
 * Crashlytics breadcrumb and an Answers custom event. sendImage, sendFeedback and voteApp catch
 * launch failures and show a short error toast instead of throwing. voteApp also records in
 * default SharedPreferences that the rating page was opened.
 */
package com.ixranix.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;

public class ShareUtils {

    /**
     * Abre la actividad de envío de imagen
     */
    public static void sendImage (final Activity activity, final String imageFullPathFile) {
        Crashlytics.log(Log.DEBUG, "ShareUtils", "send");
        final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/jpeg");

        // Lets the receiving app read the content Uri set below without holding storage permission
        // itself.
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sharingIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                activity.getResources().getString(
                        R.string.tEnviaImagenT));

        Uri contentUri=null;

        final File imageFileToShare = new File(imageFullPathFile);

        // Obtener el Uri a través de un Content provider
        try {
            // The authority is the package name plus ".provider" and must match the FileProvider
            // the app declares; a path outside its configured roots makes this call throw.
            contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", imageFileToShare);
        }catch (Exception e) {
            Crashlytics.log(Log.DEBUG, "ShareUtils", "send: exception: "+e.getMessage());
            Crashlytics.logException(e);
            // Falls back to a raw file Uri so sharing is still attempted when the provider cannot
            // map the file.
            contentUri = Uri.parse("file://" + imageFullPathFile);
        }
        sharingIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

        // The message is tEnviaImagenD1, a space, app_name, tEnviaImagenD2, then the package name;
        // no space is added before the package name.
        String shareTitle = activity.getResources().getString(
                R.string.tEnviaImagenD1) +
                " "+
                activity.getResources().getString(
                        R.string.app_name)+ activity.getResources().getString(
                R.string.tEnviaImagenD2) +
                activity.getPackageName();

        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
        try {
            // The catch takes any Exception, not only ActivityNotFoundException, so every launch
            // error ends in the toast and a Failed event.
            activity.startActivity(Intent.createChooser(sharingIntent, activity.getResources().getString(
                    R.string.tEnviarCorreo)));
            Answers.getInstance().logCustom(new CustomEvent("Send")
                    .putCustomAttribute("Result", "OK"));
        } catch (Exception exp) {
            Crashlytics.log(Log.DEBUG, "ShareUtils", "send: exception: "+exp.getMessage());
            Crashlytics.logException(exp);
            Toast.makeText(activity,activity.getResources().getString(R.string.eErrorCorreo),Toast.LENGTH_SHORT).show();
            Answers.getInstance().logCustom(new CustomEvent("Send")
                    .putCustomAttribute("Result", "Failed"));
        }
    }

    /**
     * Abre la actividad de envío de correo para enviar el feedback
     */
    public static void sendFeedback (final Activity activity, String mailFeedback) {
        Crashlytics.log(Log.DEBUG, "ShareUtils", "send");
        // SENDTO with a mailto Uri restricts handlers to mail apps; the address also goes into
        // EXTRA_EMAIL for apps that read recipients from extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", mailFeedback, null));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailFeedback});
        try {
            activity.startActivity(Intent.createChooser(intent,
                    activity.getResources().getString(
                            R.string.tEnviarCorreo)));
            Answers.getInstance().logCustom(new CustomEvent("Feedback")
                    .putCustomAttribute("Result", "OK"));
        } catch (ActivityNotFoundException exp) {
            Crashlytics.log(Log.DEBUG, "ShareUtils", "send: exception: "+exp.getMessage());
            Crashlytics.logException(exp);
            Toast.makeText(activity,activity.getResources().getString(R.string.eErrorCorreo), Toast.LENGTH_SHORT).show();
            Answers.getInstance().logCustom(new CustomEvent("Feedback")
                    .putCustomAttribute("Result", "Failed"));
        }
    }

    /**
     * Hace un link de facebook
     */
    public static void publishFacebook (final Activity activity) {
        // No try block here: the Like event is logged once ShareDialog.show returns, whether or
        // not the user posts anything.
        Crashlytics.log(Log.DEBUG, "ShareUtils", "publishFacebook");

        // The shared link is tAppWeb followed directly by the package name.
        ShareDialog.show(activity,
                new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(activity.getResources().getString(R.string.tAppWeb) + activity.getPackageName()))
                        .build());

        Answers.getInstance().logCustom(new CustomEvent("Like")
                .putCustomAttribute("Result", "Facebook"));
    }

    /**
     * Abre la actividad de votación de la aplicación
     */
    public static void voteApp (final Activity activity) {
        Crashlytics.log(Log.DEBUG, "ShareUtils", "vote");
        try {
            // The rating link is tApp followed directly by the package name.
            activity.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(activity.getResources().getString(
                            R.string.tApp) + activity.getPackageName())));
            // Guardaremos en settings que ya se ha vostado
            SharedPreferences.Editor ed = PreferenceManager
                    .getDefaultSharedPreferences(activity).edit();
            // Written only after startActivity returns without ActivityNotFoundException, so
            // voteDone means the page was opened, not that a rating was given.
            ed.putBoolean("voteDone", true);
            ed.apply();
            Answers.getInstance().logCustom(new CustomEvent("Vote")
                    .putCustomAttribute("Result", "OK"));


        } catch (ActivityNotFoundException exp) {
            Crashlytics.log(Log.DEBUG, "ShareUtils", "procesaOpcion: menu_votar: exception"+exp.getMessage());
            Crashlytics.logException(exp);
            // Only ActivityNotFoundException is caught here; the error toast uses the same
            // eErrorMarket text as MoreAppDialog.
            Toast.makeText(activity,activity.getResources().getString(R.string.eErrorMarket), Toast.LENGTH_SHORT).show();
            Answers.getInstance().logCustom(new CustomEvent("Vote")
                    .putCustomAttribute("Result", "Failed"));
        }

    }

}
