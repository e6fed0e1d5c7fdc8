// Replacement for android-rteditor's manager (not served in a form this code can use): it registers
// the toolbars and the editor and keeps nothing else.
package com.onegravity.rteditor;

import android.os.Bundle;
import android.view.ViewGroup;

import com.onegravity.rteditor.api.RTApi;

import java.util.ArrayList;
import java.util.List;

public class RTManager {

    private final List<RTToolbar> toolbars = new ArrayList<>();
    private RTEditText editor;

    public RTManager(RTApi api, Bundle savedInstanceState) {
    }

    /**
     * Wires no buttons to the editor, unlike android-rteditor.
     */
    public void registerToolbar(ViewGroup toolbarContainer, RTToolbar toolbar) {
        toolbars.add(toolbar);
    }

    public void registerEditor(RTEditText editor, boolean useRichTextEditing) {
        this.editor = editor;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy(boolean isSaved) {
        toolbars.clear();
        editor = null;
    }
}
