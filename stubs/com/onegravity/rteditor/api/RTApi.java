// Replacement for android-rteditor's API holder (not served in a form this code can use).
package com.onegravity.rteditor.api;

import android.content.Context;

public class RTApi {

    public RTApi(Context context, RTProxyImpl proxy, RTMediaFactoryImpl mediaFactory) {
    }
}
