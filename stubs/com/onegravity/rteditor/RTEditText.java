// Replacement for android-rteditor's editor (not served in a form this code can use): an EditText
// whose effects are spans over the whole text, kept as the text grows.
package com.onegravity.rteditor;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import com.onegravity.rteditor.effects.Effect;

public class RTEditText extends EditText {

    public RTEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRichTextEditing(boolean useRTFormatting, String content) {
        setText(content);
    }

    /** Replaces the effect's span over the whole text; typed text extends it. */
    public <V> void applyEffect(Effect<V> effect, V value) {
        Editable text = getText();
        for (Object span : text.getSpans(0, text.length(), effect.spanType)) {
            text.removeSpan(span);
        }
        // Spans the whole text, not the selection as android-rteditor does.
        text.setSpan(effect.span(value), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }
}
