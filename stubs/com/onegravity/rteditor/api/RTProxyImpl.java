// Replacement for android-rteditor's activity proxy (not served in a form this code can use).
package com.onegravity.rteditor.api;

import android.app.Activity;

public class RTProxyImpl {

    public RTProxyImpl(Activity activity) {
    }
}
