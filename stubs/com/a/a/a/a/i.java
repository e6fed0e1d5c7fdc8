// Stand-in for the obfuscated billing library's transaction details (com.a.a.a.a, not served here).
package com.a.a.a.a;

public class i {

    /** productId */
    public final String a;

    i(String productId) {
        a = productId;
    }
}
