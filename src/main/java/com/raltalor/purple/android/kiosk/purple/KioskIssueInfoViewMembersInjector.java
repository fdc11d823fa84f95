/*
 * Assigns the ten package-private fields of KioskIssueInfoView and, through injectSetup, calls the
 * view's setup(). setup() reads none of these fields, but setIssue and the click handlers wired in
 * setup() do, so a cell must have its fields written before it is bound to an issue. setup() also
 * looks up child views by id, so the instance must already be inflated from the issue-cell layout.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.purple.PurpleAppState;
import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;

/**
 * Writes the injected members of KioskIssueInfoView, one field per method. After the fields, {@link #injectSetup} runs the view's set-up.
 */
public final class KioskIssueInfoViewMembersInjector {

    /**
     * Private, so no instance can be made outside the class; every method is static.
     */
    private KioskIssueInfoViewMembersInjector() {
    }

    public static void injectKioskManager(final KioskIssueInfoView instance, final KioskManagerImpl value) {
        instance.kioskManager = value;
    }

    public static void injectAppContext(final KioskIssueInfoView instance, final AppContext value) {
        instance.appContext = value;
    }

    /**
     * setIssue treats a null kioskService as "not injected" and then injects the cell itself
     * through its KioskFragment.
     */
    public static void injectKioskService(final KioskIssueInfoView instance, final KioskStorage value) {
        instance.kioskService = value;
    }

    public static void injectPurpleAppState(final KioskIssueInfoView instance, final PurpleAppState value) {
        instance.purpleAppState = value;
    }

    public static void injectKioskConfiguration(final KioskIssueInfoView instance, final KioskConfigurationManager value) {
        instance.kioskConfiguration = value;
    }

    /**
     * The purchaseManager field takes a KioskContentCleaner; the view asks it isOwned and
     * purchase.
     */
    public static void injectPurchaseManager(final KioskIssueInfoView instance, final KioskContentCleaner value) {
        instance.purchaseManager = value;
    }

    public static void injectActionUrlManager(final KioskIssueInfoView instance, final ActionUrlManager value) {
        instance.actionUrlManager = value;
    }

    public static void injectFragmentFactory(final KioskIssueInfoView instance, final FragmentFactory value) {
        instance.fragmentFactory = value;
    }

    public static void injectEntitlementManager(final KioskIssueInfoView instance, final EntitlementManager value) {
        instance.entitlementManager = value;
    }

    public static void injectKioskContext(final KioskIssueInfoView instance, final KioskConfig value) {
        instance.kioskContext = value;
    }

    /**
     * setup() calls findViewById for the cover, title, progress and button views and sets their
     * click listeners; on a view without those children the listener calls would fail.
     */
    public static void injectSetup(final KioskIssueInfoView instance) {
        instance.setup();
    }
}
