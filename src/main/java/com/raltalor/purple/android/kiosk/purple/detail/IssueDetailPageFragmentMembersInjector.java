/*
 * Static setters that let the injection code fill the package-private kioskManager and presenter
 * fields of IssueDetailPageFragment; sharing the fragment's package is what gives them access to
 * those fields.
 */
package com.raltalor.purple.android.kiosk.purple.detail;

import com.raltalor.purple.android.kiosk.purple.KioskManagerImpl;

/**
 * Writes the injected members of IssueDetailPageFragment, one field per method.
 */
public final class IssueDetailPageFragmentMembersInjector {

    private IssueDetailPageFragmentMembersInjector() {
    }

    public static void injectKioskManager(final IssueDetailPageFragment instance, final KioskManagerImpl value) {
        instance.kioskManager = value;
    }

    public static void injectPresenter(final IssueDetailPageFragment instance, final IssueDetailPresenter value) {
        instance.presenter = value;
    }
}
