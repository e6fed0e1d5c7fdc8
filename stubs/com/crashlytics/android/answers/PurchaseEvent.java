// Stand-in for Answers' purchase event (Fabric analytics): what it is given, for the log.
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;

public class PurchaseEvent {

    private final StringBuilder text = new StringBuilder("Purchase");

    public PurchaseEvent putItemPrice(BigDecimal price) {
        return put("price", price);
    }

    public PurchaseEvent putCurrency(Currency currency) {
        return put("currency", currency);
    }

    /** putItemName */
    public PurchaseEvent b(String name) {
        return put("name", name);
    }

    /** putItemId */
    public PurchaseEvent a(String id) {
        return put("id", id);
    }

    public PurchaseEvent putSuccess(boolean success) {
        return put("success", success);
    }

    private PurchaseEvent put(String key, Object value) {
        text.append(' ').append(key).append('=').append(value);
        return this;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
