/*
 * Provides static setters, one for each injected field of SubscriptionOffersFragment. Each setter
 * assigns the given value to the instance's package-private field without any check. A null is
 * stored as given, and calling a setter again overwrites the earlier value.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions.offers;

import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager;
import com.raltalor.purple.android.kiosk.purple.KioskManagerImpl;

/**
 * Writes the injected members of SubscriptionOffersFragment, one field per method.
 */
public final class SubscriptionOffersFragmentMembersInjector {

    /**
     * No instance can be made from outside, so the class is used only through its static methods.
     */
    private SubscriptionOffersFragmentMembersInjector() {
    }

    public static void injectKioskManager(final SubscriptionOffersFragment instance, final KioskManagerImpl value) {
        instance.kioskManager = value;
    }

    public static void injectKioskConfiguration(final SubscriptionOffersFragment instance, final KioskConfigurationManager value) {
        instance.kioskConfiguration = value;
    }

    public static void injectPurchaseManager(final SubscriptionOffersFragment instance, final KioskContentCleaner value) {
        instance.purchaseManager = value;
    }

    public static void injectAppContext(final SubscriptionOffersFragment instance, final AppContext value) {
        instance.appContext = value;
    }
}
