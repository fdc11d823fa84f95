/*
 * Assigns KioskOverviewFragment's two fields. Here kioskManager is typed as the KioskManager
 * interface, whereas the other kiosk injectors write a KioskManagerImpl.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.KioskManager;

/**
 * Writes the injected members of KioskOverviewFragment, one field per method.
 */
public final class KioskOverviewFragmentMembersInjector {

    private KioskOverviewFragmentMembersInjector() {
    }

    public static void injectKioskConfiguration(final KioskOverviewFragment instance, final KioskConfigurationManager value) {
        instance.kioskConfiguration = value;
    }

    public static void injectKioskManager(final KioskOverviewFragment instance, final KioskManager value) {
        instance.kioskManager = value;
    }
}
