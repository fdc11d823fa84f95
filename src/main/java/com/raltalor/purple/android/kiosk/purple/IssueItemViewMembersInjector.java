package com.raltalor.purple.android.kiosk.purple;


/**
 * Writes the injected members of IssueItemView, one field per method.
 */
public final class IssueItemViewMembersInjector {

    private IssueItemViewMembersInjector() {
    }

    public static void injectKioskManager(final IssueItemView instance, final KioskManagerImpl value) {
        instance.kioskManager = value;
    }
}
