/*
 * Dialog fragment showing one fixed message with an OK button.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.raltalor.purple.android.app.purple.R;

/**
 * Tells the user that the store's billing cannot be used on this device.
 */
public class BillingUnavailableDialogFragment extends DialogFragment {

    /**
     * Tag to pass when showing the dialog, so the fragment manager can find it again.
     */
    public static final String TAG = "BillingUnavailableDialogFragment";

    /**
     * The instance takes no arguments, so no Bundle state has to survive recreation.
     */
    public static DialogFragment newInstance() {
        return new BillingUnavailableDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The null click listener makes OK only dismiss the dialog.
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.pay_me_response_billing_unavailable)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
