/*
 * Shows the app name followed by the installed version name in the tAbout text.
 */
package com.ixranix.chroma;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.ixranix.base.BaseActivity;
import com.ixranix.chroma.travel1.R;

// Muestra el nombre y la versión de la aplicación
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Crashlytics.log(Log.DEBUG, "AboutActivity", "onCreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        String version;
        try {
            // The version name is looked up for this app's own package.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException exception) {
            Crashlytics.logException(exception);
            // On failure the version stays empty, so the text is the app name and a trailing
            // space.
            version = "";
        }
        ((TextView) findViewById(R.id.tAbout)).setText(getString(R.string.app_name) + " " + version);

        // Called last, after the layout and text are in place.
        initialize();
    }
}
