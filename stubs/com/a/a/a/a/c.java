// Stand-in for the obfuscated in-app billing library (com.a.a.a.a, not served here). It answers
// unpaid: it reports itself initialised with nothing owned, and a purchase ends in the handler's error
// callback. Only a test's own call adds a product to the owned ones. The key is taken and ignored.
package com.a.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class c {

    /** The billing handler: purchase, history, error and initialised callbacks. */
    public interface b {
        /** onProductPurchased */
        void a(String productId, i details);

        /** onPurchaseHistoryRestored */
        void a();

        /** onBillingError */
        void a(int errorCode, Throwable error);

        /** onBillingInitialized */
        void b();
    }

    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    /** The products owned: none, unless a test adds one. */
    public static final Set<String> owned = new HashSet<>();

    private final b handler;

    public c(Context context, String licenseKey, b handler) {
        this.handler = handler;
        // Like the service binding it stands for, initialisation is reported once the caller returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                c.this.handler.b();
            }
        });
    }

    /** isIabServiceAvailable */
    public static boolean a(Context context) {
        return true;
    }

    /** isOneTimePurchaseSupported */
    public boolean f() {
        return true;
    }

    /** purchase: there is no store to pay, so it ends in the error callback. */
    public boolean a(Activity activity, String productId) {
        handler.a(BILLING_RESPONSE_RESULT_USER_CANCELED, null);
        return false;
    }

    /** getPurchaseListingDetails */
    public h c(String productId) {
        return new h(productId);
    }

    /** loadOwnedPurchasesFromGoogle */
    public boolean e() {
        return true;
    }

    /** getPurchaseTransactionDetails: null unless the product is owned */
    public i d(String productId) {
        return owned.contains(productId) ? new i(productId) : null;
    }

    /** handleActivityResult: no purchase flow runs, so no result is this library's. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** release */
    public void c() {
    }
}
