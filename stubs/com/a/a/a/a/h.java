// Stand-in for the obfuscated billing library's product listing details (com.a.a.a.a, not served here).
package com.a.a.a.a;

public class h {

    /** productId */
    public final String a;
    /** title */
    public final String b;
    /** currency */
    public final String e = "EUR";
    /** priceValue */
    public final Double f = 0.0;

    h(String productId) {
        a = productId;
        b = productId;
    }
}
