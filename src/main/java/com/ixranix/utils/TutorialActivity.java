/*
 * AppIntro-based tutorial screen where each exit path turns the tutorialEnabled preference off and
 * logs a MaterialTutorial event before finishing. Skip and Back are both logged as Skip, and Done
 * is logged as Done.
 */
package com.ixranix.utils;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.github.paolorotolo.appintro.AppIntro;

public class TutorialActivity extends AppIntro {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        // Skip, done and back each write the same flag, so every way out leaves tutorialEnabled
        // false.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean("tutorialEnabled", false);
        editor.apply();
        Answers.getInstance().logCustom(new CustomEvent("MaterialTutorial")
                .putCustomAttribute("Exit", "Skip"));

        super.onSkipPressed(currentFragment);
        // The explicit finish after the library callback ends the activity on this path.
        this.finish();

    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean("tutorialEnabled", false);
        editor.apply();
        Answers.getInstance().logCustom(new CustomEvent("MaterialTutorial")
                .putCustomAttribute("Exit", "Done"));

        super.onDonePressed(currentFragment);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean("tutorialEnabled", false);
        editor.apply();
        // Back is reported with the same Skip value as the skip button, so the event cannot tell
        // the two apart.
        Answers.getInstance().logCustom(new CustomEvent("MaterialTutorial")
                .putCustomAttribute("Exit", "Skip"));

        super.onBackPressed();
        this.finish();
    }


    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }
}
