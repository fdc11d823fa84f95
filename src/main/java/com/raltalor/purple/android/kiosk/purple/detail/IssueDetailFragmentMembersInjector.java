/*
 * Static setters, one for each injected field of IssueDetailFragment, each storing the value as
 * given with no checks. At least kioskManager and purchaseManager must be set before setupView and
 * onStart, which use them directly. The private constructor leaves only the static methods.
 */
package com.raltalor.purple.android.kiosk.purple.detail;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.AppResourcesManager;
import com.raltalor.purple.android.app.logging.AppLogger;
import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.commons.preferences.Preferences;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.purple.FragmentFactory;
import com.raltalor.purple.android.kiosk.purple.KioskManagerImpl;

/**
 * Writes the injected members of IssueDetailFragment, one field per method.
 */
public final class IssueDetailFragmentMembersInjector {

    private IssueDetailFragmentMembersInjector() {
    }

    public static void injectAppContext(final IssueDetailFragment instance, final AppContext value) {
        instance.appContext = value;
    }

    /**
     * The detail view gets its issue from this manager, so a null here fails in setupView.
     */
    public static void injectKioskManager(final IssueDetailFragment instance, final KioskManagerImpl value) {
        instance.kioskManager = value;
    }

    public static void injectPreferences(final IssueDetailFragment instance, final Preferences value) {
        instance.preferences = value;
    }

    public static void injectKioskContext(final IssueDetailFragment instance, final KioskConfig value) {
        instance.kioskContext = value;
    }

    /**
     * onStart registers the purchase callbacks with this object and onStop removes them, so a null
     * fails as soon as the fragment starts.
     */
    public static void injectPurchaseManager(final IssueDetailFragment instance, final KioskContentCleaner value) {
        instance.purchaseManager = value;
    }

    public static void injectAppResourcesManager(final IssueDetailFragment instance, final AppResourcesManager value) {
        instance.appResourcesManager = value;
    }

    public static void injectFragmentFactory(final IssueDetailFragment instance, final FragmentFactory value) {
        instance.fragmentFactory = value;
    }

    public static void injectActionUrlManager(final IssueDetailFragment instance, final ActionUrlManager value) {
        instance.actionUrlManager = value;
    }

    public static void injectAppLogger(final IssueDetailFragment instance, final AppLogger value) {
        instance.appLogger = value;
    }
}
