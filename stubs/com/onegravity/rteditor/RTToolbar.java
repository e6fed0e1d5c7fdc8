// Replacement for android-rteditor's toolbar (not served in a form this code can use): a row of the
// layout's own buttons.
package com.onegravity.rteditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RTToolbar extends LinearLayout {

    public RTToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
