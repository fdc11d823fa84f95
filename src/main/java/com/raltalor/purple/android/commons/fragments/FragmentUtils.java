package com.raltalor.purple.android.commons.fragments;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.google.common.base.Supplier;

/**
 * Fragment transactions used by several screens.
 */
public final class FragmentUtils {

    private FragmentUtils() {
    }

    public static void addFragment(final FragmentManager fragmentManager, final int containerId,
                                   final Fragment fragment, final boolean addToBackStack) {
        final FragmentTransaction transaction = fragmentManager.beginTransaction().add(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Goes back from the fragment: pops its back stack entry when its manager has one, otherwise
     * finishes the host activity.
     */
    public static void navigateUp(final Fragment fragment) {
        final FragmentManager fragmentManager = fragment.getFragmentManager();
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            final FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Shows the dialog under the tag, unless a fragment with that tag is already there, so a
     * repeated call does not stack a second dialog. The dialog is only built when it is shown.
     */
    public static void showDialog(final FragmentManager fragmentManager, final String tag,
                                  final Supplier<? extends DialogFragment> dialogSupplier) {
        if (fragmentManager.findFragmentByTag(tag) == null) {
            dialogSupplier.get().show(fragmentManager, tag);
        }
    }
}
