package com.raltalor.purple.android.kiosk.purple.detail;

import android.support.v4.app.FragmentManager;

import com.raltalor.purple.android.app.AppResourcesManager;

/**
 * The fragments of the issue detail pages of one Activity, shared by their presenters. Only the
 * kiosk graph names it so far: it holds its inputs and nothing else yet.
 */
public class FragmentHolder {

    private final FragmentManager fragmentManager;

    private final AppResourcesManager appResourcesManager;

    public FragmentHolder(final FragmentManager fragmentManager, final AppResourcesManager appResourcesManager) {
        this.fragmentManager = fragmentManager;
        this.appResourcesManager = appResourcesManager;
    }
}
