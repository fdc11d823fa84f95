package com.raltalor.purple.android.app.purple;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.raltalor.purple.android.commons.DialogDismissListener;

/**
 * Base of the app's dialogs. It injects the dialog through the host activity's
 * {@link PurpleActivityComponent} when attached, and when the dialog goes away it reports its
 * result to the parent fragment (or else the activity) if that is a {@link DialogDismissListener}.
 * The result is {@link DialogInterface#BUTTON_NEGATIVE} unless the dialog set another one with
 * {@link #setResultCode(int)}.
 */
public abstract class PurpleAppBaseDialogFragment extends DialogFragment {

    private int resultCode = DialogInterface.BUTTON_NEGATIVE;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        inject(((HasPurpleActivityComponent) context).getPurpleActivityComponent());
    }

    protected abstract void inject(PurpleActivityComponent component);

    protected void setResultCode(final int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // A dialog that goes away only because its activity is recreated has no result yet.
        if (getActivity() != null && getActivity().isChangingConfigurations()) {
            return;
        }
        final Fragment parent = getParentFragment();
        if (parent instanceof DialogDismissListener) {
            ((DialogDismissListener) parent).onDialogDismissed(this, resultCode);
        } else if (getActivity() instanceof DialogDismissListener) {
            ((DialogDismissListener) getActivity()).onDialogDismissed(this, resultCode);
        }
    }
}
