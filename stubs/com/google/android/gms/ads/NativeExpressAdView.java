// Stand-in for Google Play services ads (not served here): a native ad is a plain View of the layout.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeExpressAdView extends View {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads nothing, unlike Play services.
     */
    public void loadAd(AdRequest request) {
    }
}
