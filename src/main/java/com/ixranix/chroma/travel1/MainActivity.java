/*
 * Entry screen: the frame editor inherited from FrameEditorActivity, shown with this app's own
 * activity_main layout.
 */
package com.ixranix.chroma.travel1;

import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.ixranix.chroma.FrameEditorActivity;

// Pantalla principal: el editor de marcos de esta aplicación
public class MainActivity extends FrameEditorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "MainActivity.onCreate");

        super.onCreate(savedInstanceState);
        // The layout is set before initialize so that it has this app's views to work on.
        setContentView(R.layout.activity_main);

        initialize();
    }
}
