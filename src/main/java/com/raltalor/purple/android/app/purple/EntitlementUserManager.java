/*
 * Answers whether a user is logged in by asking the kiosk's entitlement manager.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.menu.UserManager;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskContext;

import javax.inject.Provider;

/**
 * A user is logged in when the kiosk's entitlement has a login.
 */
public class EntitlementUserManager implements UserManager {

    private final Provider<KioskConfig> kioskProvider;

    public EntitlementUserManager(final Provider<KioskConfig> kioskProvider) {
        this.kioskProvider = kioskProvider;
    }

    @Override
    public boolean isUserLoggedIn() {
        // The kiosk is fetched fresh on each call and must be a PurpleKioskContext, or the cast
        // throws.
        return ((PurpleKioskContext) kioskProvider.get()).getEntitlementManager().isLoggedIn();
    }
}
