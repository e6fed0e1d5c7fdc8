// Replacement for android-rteditor's font manager (not served in a form this code can use): fonts
// are the font families the system has, found by name.
package com.onegravity.rteditor.fonts;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {

    /** The system's families need no preparing. */
    public static void preLoadFonts(Context context) {
    }

    /** A font family the system has, such as "serif" or "monospace" */
    public static RTTypeface getTypeface(String fontName) {
        return new RTTypeface(fontName, Typeface.create(fontName, Typeface.NORMAL));
    }
}
