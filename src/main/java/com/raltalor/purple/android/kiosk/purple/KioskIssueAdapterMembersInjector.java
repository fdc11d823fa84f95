/*
 * Assigns the six package-private fields of KioskIssuesAdapter, each as one field write with no
 * null check. The adapter calls component.inject(this) in its constructor, so these fields are set
 * before setPublications or any binding reads them.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.KioskStorage;

/**
 * Writes the injected members of KioskIssuesAdapter, one field per method.
 */
public final class KioskIssueAdapterMembersInjector {

    /**
     * Private, so no instance can be made outside the class; every method is static.
     */
    private KioskIssueAdapterMembersInjector() {
    }

    public static void injectKioskService(final KioskIssuesAdapter instance, final KioskStorage value) {
        instance.kioskService = value;
    }

    /**
     * The purchaseManager field takes a KioskContentCleaner; the adapter passes it to
     * PublicationUtils.isShown when it filters issues.
     */
    public static void injectPurchaseManager(final KioskIssuesAdapter instance, final KioskContentCleaner value) {
        instance.purchaseManager = value;
    }

    public static void injectFragmentFactory(final KioskIssuesAdapter instance, final FragmentFactory value) {
        instance.fragmentFactory = value;
    }

    public static void injectKioskManager(final KioskIssuesAdapter instance, final KioskManagerImpl value) {
        instance.kioskManager = value;
    }

    public static void injectKioskContext(final KioskIssuesAdapter instance, final KioskConfig value) {
        instance.kioskContext = value;
    }

    public static void injectAppContext(final KioskIssuesAdapter instance, final AppContext value) {
        instance.appContext = value;
    }
}
