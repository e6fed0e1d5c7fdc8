// Stand-in for the Facebook share dialog (com.facebook.share.c.a, not served here): with no network, it
// keeps the last link it was asked to share and logs it.
package com.facebook.share.c;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.facebook.share.b.f;

public class a {

    public static Uri lastLink;

    /** show */
    public static void a(Activity activity, f content) {
        lastLink = content.a;
        Log.d("FacebookShare", "share: " + lastLink);
    }
}
