/*
 * newInstance stores the issue's id, its name and an owned flag in the fragment arguments, so they
 * survive the fragment being recreated. onCreateDialog uses the name as the title, and the
 * positive button only records RESULT_OK in a field. The report happens in onDismiss, which runs
 * whichever way the dialog closes, and passes on the recorded code. The receiver reads the issue
 * id and the owned flag back through the getters.
 */
package com.raltalor.purple.android.kiosk.purple.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.DialogDismissListener;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;

/**
 * Asks whether to go to an issue found by the search that cannot be read right away. Its result,
 * {@link Activity#RESULT_OK} for "open" and {@link Activity#RESULT_CANCELED} otherwise, goes to
 * the parent fragment when that is a {@link DialogDismissListener}.
 */
public class IssueDialogFragment extends DialogFragment {

    public static final String TAG = "IssueDialogFragment";

    /**
     * Argument keys; the values are written only by newInstance and read back by the getters and
     * by onCreateDialog.
     */
    private static final String ARG_ISSUE_ID = "ARG_ISSUE_ID";

    private static final String ARG_ISSUE_NAME = "ARG_ISSUE_NAME";

    private static final String ARG_OWNED = "ARG_OWNED";

    /**
     * Stays RESULT_CANCELED unless the positive button is pressed, so the cancel button, back or a
     * tap outside all report cancellation.
     */
    private int resultCode = Activity.RESULT_CANCELED;

    /**
     * issue must not be null, since its getters are called here.
     */
    public static IssueDialogFragment newInstance(final Issue issue, final boolean owned) {
        final IssueDialogFragment fragment = new IssueDialogFragment();
        final Bundle arguments = new Bundle();
        arguments.putString(ARG_ISSUE_ID, issue.getId());
        arguments.putString(ARG_ISSUE_NAME, issue.getName());
        arguments.putBoolean(ARG_OWNED, owned);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Needs the arguments set by newInstance; on a fragment made without them, getArguments() is
     * null and this call fails.
     */
    public String getIssueId() {
        return getArguments().getString(ARG_ISSUE_ID);
    }

    public boolean isOwned() {
        return getArguments().getBoolean(ARG_OWNED);
    }

    /**
     * The cancel button has no listener, so pressing it leaves resultCode at RESULT_CANCELED.
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(ARG_ISSUE_NAME))
                .setPositiveButton(R.string.kiosk_issue_open, (dialog, which) -> resultCode = Activity.RESULT_OK)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // When there is no parent fragment, or it is not a DialogDismissListener, the result is
        // dropped without notice.
        final Fragment parent = getParentFragment();
        if (parent instanceof DialogDismissListener) {
            ((DialogDismissListener) parent).onDialogDismissed(this, resultCode);
        }
    }
}
