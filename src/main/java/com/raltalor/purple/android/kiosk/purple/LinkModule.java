package com.raltalor.purple.android.kiosk.purple;

/**
 * Makes the kiosk's fragment factory (issue screens, login requests).
 */
public class LinkModule {

    public FragmentFactory provideFragmentFactory(final KioskConfigurationManager kioskConfiguration) {
        return new FragmentFactory(kioskConfiguration);
    }
}
