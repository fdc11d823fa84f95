/*
 * Assigns the nine package-private fields of KioskIssuesFragment, each as one write with no null
 * check. The field names differ from the types they hold: connectivity takes an AppContext,
 * kioskChangeTracker a KioskManagerImpl, issueStateProvider a KioskStorage, navigator a
 * KioskConfig, purchaseState a KioskContentCleaner and lastSelectionStore a Preferences, so a new
 * binding has to be matched by type, not by name.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.commons.preferences.Preferences;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.KioskStorage;

/**
 * Writes the injected members of KioskIssuesFragment, one field per method.
 */
public final class KioskIssuesFragmentMembersInjector {

    /**
     * Private, so no instance can be made outside the class; every method is static.
     */
    private KioskIssuesFragmentMembersInjector() {
    }

    public static void injectConnectivity(final KioskIssuesFragment instance, final AppContext value) {
        instance.connectivity = value;
    }

    public static void injectKioskChangeTracker(final KioskIssuesFragment instance, final KioskManagerImpl value) {
        instance.kioskChangeTracker = value;
    }

    public static void injectIssueStateProvider(final KioskIssuesFragment instance, final KioskStorage value) {
        instance.issueStateProvider = value;
    }

    public static void injectKioskConfiguration(final KioskIssuesFragment instance, final KioskConfigurationManager value) {
        instance.kioskConfiguration = value;
    }

    public static void injectNavigator(final KioskIssuesFragment instance, final KioskConfig value) {
        instance.navigator = value;
    }

    public static void injectPurchaseState(final KioskIssuesFragment instance, final KioskContentCleaner value) {
        instance.purchaseState = value;
    }

    public static void injectIssueFragmentFactory(final KioskIssuesFragment instance, final FragmentFactory value) {
        instance.issueFragmentFactory = value;
    }

    public static void injectLastSelectionStore(final KioskIssuesFragment instance, final Preferences value) {
        instance.lastSelectionStore = value;
    }

    public static void injectActionUrlManager(final KioskIssuesFragment instance, final ActionUrlManager value) {
        instance.actionUrlManager = value;
    }
}
