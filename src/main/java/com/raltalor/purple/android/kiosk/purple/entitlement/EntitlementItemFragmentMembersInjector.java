/*
 * Static setters that let the injection code fill the package-private presenterProvider and
 * menuManager fields of EntitlementItemFragment, reaching them from the fragment's own package.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.raltalor.purple.android.app.menu.MenuManager;
import javax.inject.Provider;

/**
 * Writes the injected members of EntitlementItemFragment, one field per method.
 */
public final class EntitlementItemFragmentMembersInjector {

    private EntitlementItemFragmentMembersInjector() {
    }

    /**
     * The fragment receives a Provider instead of an Entitlement, so it can ask for the item
     * presenter when it needs one.
     */
    public static void injectPresenterProvider(final EntitlementItemFragment instance, final Provider<Entitlement> value) {
        instance.presenterProvider = value;
    }

    public static void injectMenuManager(final EntitlementItemFragment instance, final MenuManager value) {
        instance.menuManager = value;
    }
}
