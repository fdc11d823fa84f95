/*
 * Sets the package-private injected fields of an IssuePreviewFragment, one static method per
 * field, so code in this package can fill a fragment without reflection. Each method only assigns:
 * there is no null check and no required order among the calls.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.kiosk.purple.KioskManagerImpl;

/**
 * Writes the injected members of IssuePreviewFragment, one field per method.
 */
public final class IssuePreviewFragmentMembersInjector {

    /**
     * No instances; every method is static.
     */
    private IssuePreviewFragmentMembersInjector() {
    }

    /**
     * The fragment passes this value to IssueDownloads.start when a preview download begins.
     */
    public static void injectKioskService(final IssuePreviewFragment instance, final KioskStorage value) {
        instance.kioskService = value;
    }

    public static void injectPurchaseManager(final IssuePreviewFragment instance, final KioskContentCleaner value) {
        instance.purchaseManager = value;
    }

    public static void injectKioskContext(final IssuePreviewFragment instance, final KioskConfig value) {
        instance.kioskContext = value;
    }

    public static void injectAppContext(final IssuePreviewFragment instance, final AppContext value) {
        instance.appContext = value;
    }

    public static void injectContentManager(final IssuePreviewFragment instance, final ContentManager value) {
        instance.contentManager = value;
    }

    public static void injectKioskManager(final IssuePreviewFragment instance, final KioskManagerImpl value) {
        instance.kioskManager = value;
    }
}
