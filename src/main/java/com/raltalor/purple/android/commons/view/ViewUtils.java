package com.raltalor.purple.android.commons.view;

import android.app.Dialog;
import android.view.View;

/**
 * View lookups.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static View findView(final View root, final int id) {
        return root.findViewById(id);
    }

    /**
     * Looks up a view in a dialog's window. Returns null for id 0 (an id that
     * Resources.getIdentifier did not find) and for an id the dialog does not contain.
     */
    public static View findDialogView(final Dialog dialog, final int id) {
        if (id == 0) {
            return null;
        }
        return dialog.findViewById(id);
    }
}
