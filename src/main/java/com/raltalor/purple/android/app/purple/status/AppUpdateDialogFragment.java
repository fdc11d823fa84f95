/*
 * Builds an alert dialog with Update and Cancel buttons. Update records the pressed button and
 * opens the store page of this app's package, and Cancel only dismisses the dialog.
 */
package com.raltalor.purple.android.app.purple.status;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.app.purple.PurpleAppBaseDialogFragment;
import com.raltalor.purple.android.app.purple.R;

/**
 * Asks the user to update the app; Update opens the app's page in the store.
 */
public class AppUpdateDialogFragment extends PurpleAppBaseDialogFragment {

    /**
     * A tag to show or find the dialog by in a fragment manager.
     */
    public static final String TAG = AppUpdateDialogFragment.class.getSimpleName();

    @Override
    protected void inject(final PurpleActivityComponent component) {
        component.inject(this);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_update_title)
                .setMessage(R.string.app_update_message)
                .setPositiveButton(R.string.app_update_button, (dialog, which) -> {
                    // which is the id of the pressed button, here DialogInterface.BUTTON_POSITIVE.
                    setResultCode(which);
                    // The market URI holds the running app's package name, so the store page
                    // matches whichever package is installed.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
