/*
 * Static helpers that each assign one service to the matching protected field of a
 * BaseKioskFragment. Sharing the package lets them write those fields directly, with no setters on
 * the fragment. No method checks its value, so passing null leaves the field null. They must all
 * run before subclass code reads the fields.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.AppOptions;
import com.raltalor.purple.android.app.DownloadQueue;
import com.raltalor.purple.android.app.menu.MenuManager;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.commons.preferences.Preferences;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;

/**
 * Writes the injected members of BaseKioskFragment, one field per method.
 */
public final class BaseKioskFragmentMembersInjector {

    /**
     * Private constructor: the class only groups static methods and cannot be instantiated.
     */
    private BaseKioskFragmentMembersInjector() {
    }

    public static void injectKioskManager(final BaseKioskFragment instance, final KioskManagerImpl value) {
        // Plain assignment with no copy or check; calling again replaces the earlier value.
        instance.kioskManager = value;
    }

    /**
     * Writes the KioskStorage into the field named kioskService; the method name follows the
     * field, not the type.
     */
    public static void injectKioskService(final BaseKioskFragment instance, final KioskStorage value) {
        instance.kioskService = value;
    }

    public static void injectAppOptions(final BaseKioskFragment instance, final AppOptions value) {
        instance.appOptions = value;
    }

    public static void injectAppContext(final BaseKioskFragment instance, final AppContext value) {
        instance.appContext = value;
    }

    public static void injectPreferences(final BaseKioskFragment instance, final Preferences value) {
        instance.preferences = value;
    }

    public static void injectDownloadQueue(final BaseKioskFragment instance, final DownloadQueue value) {
        instance.downloadQueue = value;
    }

    public static void injectMenuManager(final BaseKioskFragment instance, final MenuManager value) {
        instance.menuManager = value;
    }

    public static void injectActionUrlManager(final BaseKioskFragment instance, final ActionUrlManager value) {
        instance.actionUrlManager = value;
    }

    /**
     * Stores the KioskContentCleaner in the purchaseManager field, again named after the field.
     */
    public static void injectPurchaseManager(final BaseKioskFragment instance, final KioskContentCleaner value) {
        instance.purchaseManager = value;
    }

    /**
     * Takes the concrete KioskConfigurationManager type that the field declares.
     */
    public static void injectKioskConfiguration(final BaseKioskFragment instance, final KioskConfigurationManager value) {
        instance.kioskConfiguration = value;
    }

    public static void injectEntitlementManager(final BaseKioskFragment instance, final EntitlementManager value) {
        instance.entitlementManager = value;
    }

    public static void injectMetadataManager(final BaseKioskFragment instance, final MetadataManager value) {
        instance.metadataManager = value;
    }
}
