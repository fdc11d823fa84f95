/*
 * Keeps one Activity and its fragment manager, and builds that Activity's navigator and fragment
 * holder from them. Each provide method creates a new object per call, and all of them share the
 * fragment manager given here.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.raltalor.purple.android.app.AppResourcesManager;
import com.raltalor.purple.android.kiosk.purple.detail.FragmentHolder;

/**
 * The per-Activity module of the kiosk screens: the Activity and its fragment manager.
 */
public class FragmentModule {

    private final Activity activity;

    private final FragmentManager fragmentManager;

    public FragmentModule(final Activity activity, final FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    public FragmentNavigator provideFragmentNavigator() {
        return new FragmentNavigator(activity, fragmentManager);
    }

    /**
     * The resources manager comes from the caller, which is FragmentHolderFactory, not from this
     * module's own fields.
     */
    public FragmentHolder provideFragmentHolder(final AppResourcesManager appResourcesManager) {
        return new FragmentHolder(fragmentManager, appResourcesManager);
    }
}
