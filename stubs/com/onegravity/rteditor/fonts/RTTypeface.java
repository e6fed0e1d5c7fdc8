// Replacement for android-rteditor's typeface (not served in a form this code can use): a font
// family's name and its Typeface.
package com.onegravity.rteditor.fonts;

import android.graphics.Typeface;

public class RTTypeface {

    private final String name;
    private final Typeface typeface;

    RTTypeface(String name, Typeface typeface) {
        this.name = name;
        this.typeface = typeface;
    }

    public String getName() {
        return name;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
