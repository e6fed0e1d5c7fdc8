// Stand-in for the Facebook share dialog (com.facebook.share.widget; the served SDK needs the old
// support library or a Facebook app id and network, which this build has not): it keeps the last
// link it was asked to share and logs it.
package com.facebook.share.widget;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    public static Uri lastLink;

    /**
     * Records only; Facebook's shows a share dialog.
     */
    public static void show(Activity activity, ShareLinkContent content) {
        lastLink = content.getContentUrl();
        Log.d("FacebookShare", "share: " + lastLink);
    }
}
