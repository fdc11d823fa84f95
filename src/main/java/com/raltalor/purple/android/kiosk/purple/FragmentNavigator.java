package com.raltalor.purple.android.kiosk.purple;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

/**
 * Fragment navigation inside one kiosk Activity. Only the kiosk graph names it so far: it holds
 * the Activity and its fragment manager and navigates nowhere yet.
 */
public class FragmentNavigator {

    private final Activity activity;

    private final FragmentManager fragmentManager;

    public FragmentNavigator(final Activity activity, final FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }
}
