package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.entitlement.KioskHtmlEntitlementLoginFragment;

/**
 * Graph of the HTML entitlement login screen; its presenter is built for the given fragment.
 */
public interface EntitlementModuleBinding {

    void inject(KioskHtmlEntitlementLoginFragment fragment);

    interface Builder {

        Builder fragment(KioskHtmlEntitlementLoginFragment fragment);

        EntitlementModuleBinding build();
    }
}
