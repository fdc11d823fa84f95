/*
 * Assigns the package-private fields of PurpleKioskContext, one static method per field. No method
 * checks its value, so passing null leaves that field null and the getters of the context then
 * return null.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.commons.preferences.Preferences;
import com.raltalor.purple.android.commons.settings.DeviceSettings;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.kiosk.data.DataSource;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import javax.inject.Provider;

/**
 * Writes the kiosk services into the kiosk context, one field per method.
 */
public final class PurpleKioskContextMembersInjector {

    /**
     * The constructor is private: the class only holds static setters and is never instantiated.
     */
    private PurpleKioskContextMembersInjector() {
    }

    public static void injectKioskConfiguration(final PurpleKioskContext instance, final KioskConfigurationManager value) {
        instance.kioskConfiguration = value;
    }

    public static void injectEntitlementManager(final PurpleKioskContext instance, final EntitlementManager value) {
        instance.entitlementManager = value;
    }

    public static void injectKioskService(final PurpleKioskContext instance, final KioskStorage value) {
        instance.kioskService = value;
    }

    public static void injectPurchaseManager(final PurpleKioskContext instance, final KioskContentCleaner value) {
        instance.purchaseManager = value;
    }

    /**
     * The field written here is the one initialize() uses to start the kiosk load, so it must be
     * set before that call.
     */
    public static void injectKioskManager(final PurpleKioskContext instance, final KioskManagerImpl value) {
        instance.kioskManager = value;
    }

    /**
     * Stores the provider itself, and no Preferences is fetched at this point.
     */
    public static void injectPreferencesProvider(final PurpleKioskContext instance, final Provider<Preferences> value) {
        instance.preferencesProvider = value;
    }

    public static void injectFragmentFactory(final PurpleKioskContext instance, final FragmentFactory value) {
        instance.fragmentFactory = value;
    }

    public static void injectDeviceSettings(final PurpleKioskContext instance, final DeviceSettings value) {
        instance.deviceSettings = value;
    }

    public static void injectIssueDataSource(final PurpleKioskContext instance, final DataSource value) {
        instance.issueDataSource = value;
    }
}
