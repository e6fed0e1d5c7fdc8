// Stand-in for Answers (Fabric analytics), which no registry here serves: events go to android.util.Log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.d("Answers", event.toString());
    }

    public void logPurchase(PurchaseEvent event) {
        Log.d("Answers", event.toString());
    }
}
