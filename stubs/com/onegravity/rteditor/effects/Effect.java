// Replacement for android-rteditor's effect type (not served in a form this code can use): makes the
// span that shows a value.
package com.onegravity.rteditor.effects;

public abstract class Effect<V> {

    public final Class<?> spanType;

    Effect(Class<?> spanType) {
        this.spanType = spanType;
    }

    public abstract Object span(V value);
}
