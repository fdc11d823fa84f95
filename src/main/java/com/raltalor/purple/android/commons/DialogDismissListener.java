package com.raltalor.purple.android.commons;

import android.support.v4.app.DialogFragment;

/**
 * Implemented by the parent of a dialog fragment, which is told the dialog's result when it is
 * dismissed.
 */
public interface DialogDismissListener {

    void onDialogDismissed(DialogFragment dialog, int resultCode);
}
