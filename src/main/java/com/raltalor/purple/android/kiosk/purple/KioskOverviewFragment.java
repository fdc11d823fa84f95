package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.KioskManager;

/**
 * Kiosk overview screen. Only the kiosk graph names it so far: no screen content yet.
 */
public class KioskOverviewFragment extends KioskFragment {

    KioskConfigurationManager kioskConfiguration;

    KioskManager kioskManager;

    @Override
    protected void inject(final IssueSubcomponent component) {
        component.inject(this);
    }
}
