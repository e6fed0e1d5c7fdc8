/*
 * Hosts a PreferenceFragment that builds its list from R.xml.preferences inside
 * settings_container.
 */
package com.ixranix.utils;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.ixranix.base.BaseActivity;

/**
 * Settings screen: the pref_theme list, which ThemeUtils applies to the screens opened after it.
 */
public class SimpleSettingsActivity extends BaseActivity {

    /**
     * Static, so the framework can re-create it without an activity instance.
     */
    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Crashlytics.log(Log.DEBUG, "SimpleSettingsActivity", "onCreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Only on first creation. After recreation the fragment manager restores the fragment
        // itself, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, new SettingsFragment())
                    .commit();
        }

        initialize();
    }
}
