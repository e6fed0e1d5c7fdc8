// Replacement for android-rteditor's media factory (not served in a form this code can use): the
// editor inserts no media.
package com.onegravity.rteditor.api;

import android.content.Context;

public class RTMediaFactoryImpl {

    public RTMediaFactoryImpl(Context context, boolean externalStorage) {
    }
}
