package com.raltalor.purple.android.kiosk.purple.entitlement;

import javax.inject.Provider;

/**
 * Writes the injected members of EntitlementFragment, one field per method.
 */
public final class EntitlementFragmentMembersInjector {

    private EntitlementFragmentMembersInjector() {
    }

    public static void injectPresenterProvider(final EntitlementFragment instance, final Provider<EntitlementPresenter> value) {
        instance.presenterProvider = value;
    }
}
