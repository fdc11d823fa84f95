package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.entitlement.LoginMode;

/**
 * Makes the kiosk's screens and requests for its links.
 */
public class FragmentFactory {

    private final KioskConfigurationManager kioskConfiguration;

    public FragmentFactory(final KioskConfigurationManager kioskConfiguration) {
        this.kioskConfiguration = kioskConfiguration;
    }

    public LoginRequest createLoginRequest(final LoginMode loginMode) {
        return new LoginRequest(loginMode);
    }
}
