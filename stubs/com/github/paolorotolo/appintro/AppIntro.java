// Replacement for AppIntro (the served 4.x is for the old support library): an AppCompat activity
// with Skip and Done buttons that call onSkipPressed and onDonePressed. Nothing adds slides.
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class AppIntro extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.BOTTOM);
        bar.addView(button("Skip", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip and Done both pass null here, where the library passes the slide shown.
                // With no slides, onSlideChanged is never called.
                onSkipPressed(null);
            }
        }), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(button("Done", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDonePressed(null);
            }
        }), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        setContentView(bar);
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    public void onSkipPressed(Fragment currentFragment) {
    }

    public void onDonePressed(Fragment currentFragment) {
    }

    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
    }
}
