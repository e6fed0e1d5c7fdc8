// Replacement for android-rteditor's effects (not served in a form this code can use): alignment,
// text colour and typeface.
package com.onegravity.rteditor.effects;

import android.text.Layout;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;

import com.onegravity.rteditor.fonts.RTTypeface;

public class Effects {

    public static final Effect<Layout.Alignment> ALIGNMENT = new Effect<Layout.Alignment>(AlignmentSpan.class) {
        @Override
        public Object span(Layout.Alignment alignment) {
            return new AlignmentSpan.Standard(alignment);
        }
    };

    public static final Effect<Integer> FONTCOLOR = new Effect<Integer>(ForegroundColorSpan.class) {
        @Override
        public Object span(Integer color) {
            return new ForegroundColorSpan(color);
        }
    };

    public static final Effect<RTTypeface> TYPEFACE = new Effect<RTTypeface>(TypefaceSpan.class) {
        @Override
        public Object span(RTTypeface typeface) {
            return new TypefaceSpan(typeface.getTypeface());
        }
    };
}
