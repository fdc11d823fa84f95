/*
 * Shows an alert titled with the issue's name and a fixed not-owned message, with one OK button.
 * The name and the cancelable flag travel in the arguments Bundle, so they survive the fragment
 * being recreated.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;

/**
 * Warns that a paid issue cannot be opened because the user does not own it.
 */
public class IssueWarningDialogFragment extends DialogFragment {

    public static final String TAG = "IssueWarningDialogFragment";

    private static final String ARG_ISSUE_NAME = "ARG_ISSUE_NAME";

    private static final String ARG_CANCELABLE = "ARG_CANCELABLE";

    /**
     * @param cancelable whether the dialog may be left with back or a tap outside
     */
    public static DialogFragment newInstance(final Issue issue, final boolean cancelable) {
        final IssueWarningDialogFragment fragment = new IssueWarningDialogFragment();
        final Bundle arguments = new Bundle();
        arguments.putString(ARG_ISSUE_NAME, issue.getName());
        arguments.putBoolean(ARG_CANCELABLE, cancelable);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Applies the flag each time the dialog is created, because the arguments are the only
        // place it is kept across recreation.
        setCancelable(getArguments().getBoolean(ARG_CANCELABLE));
        // A null listener on the OK button only closes the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(ARG_ISSUE_NAME))
                .setMessage(R.string.kiosk_issue_not_owned)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
