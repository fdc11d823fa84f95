/*
 * Shows a non-cancelable alert with a title, a message and one OK button. newInstance puts the two
 * texts into the arguments bundle, onCreate reads them back into fields, and onCreateDialog builds
 * the AlertDialog from those fields. Once the dialog is showing, onStart tints the platform title
 * text and title divider purple, where the current dialog layout has them.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.app.purple.PurpleAppBaseDialogFragment;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.view.ViewUtils;

public class AlertDialogFragment extends PurpleAppBaseDialogFragment {

    public static final String TAG = AlertDialogFragment.class.getSimpleName();

    private static final String TITLE_ARGUMENT = "dialog_title";

    private static final String MESSAGE_ARGUMENT = "dialog_message";

    private String title;
    private String message;

    /**
     * The texts travel in the arguments bundle rather than in fields, so they are still there when
     * the system recreates the fragment and onCreate reads them again.
     */
    public static AlertDialogFragment newInstance(final String title, final String message) {
        final AlertDialogFragment dialogFragment = new AlertDialogFragment();
        final Bundle arguments = new Bundle();
        arguments.putString(TITLE_ARGUMENT, title);
        arguments.putString(MESSAGE_ARGUMENT, message);
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    /**
     * The dialog needs no injected dependencies, so injection is left empty.
     */
    @Override
    protected void inject(final PurpleActivityComponent component) {
        // noop
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        title = arguments.getString(TITLE_ARGUMENT);
        message = arguments.getString(MESSAGE_ARGUMENT);
        // With cancelable off, the back key does not close the dialog, so the OK button is the way
        // out.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .create();
        // Along with setCancelable(false) in onCreate, this keeps taps outside the dialog from
        // closing it.
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    @Override
    public void onStart() {
        // super.onStart() shows the dialog, so its views can be looked up only after this call.
        super.onStart();
        final Resources resources = getResources();

        // The view is found through the platform id "alertTitle" of the "android" package; the
        // null check skips the tint when the dialog layout has no such view.
        final TextView title = (TextView) ViewUtils.findDialogView(getDialog(), resources.getIdentifier("alertTitle", "id", "android"));
        if (title != null) {
            title.setTextColor(ContextCompat.getColor(getContext(), R.color.purple));
        }

        // The divider is handled the same way as the title and is only tinted when it is found.
        final View titleDivider = ViewUtils.findDialogView(getDialog(), resources.getIdentifier("titleDivider", "id", "android"));
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.purple));
        }
    }

}
