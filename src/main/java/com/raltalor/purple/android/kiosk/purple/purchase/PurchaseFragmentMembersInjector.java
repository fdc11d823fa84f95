/*
 * Sets the three package-private injected fields of a PurchaseFragment, one static assignment per
 * field, with no checks and no required order.
 */
package com.raltalor.purple.android.kiosk.purple.purchase;

import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.data.DataSource;
import com.raltalor.purple.android.kiosk.purple.KioskManagerImpl;

/**
 * Writes the injected members of PurchaseFragment, one field per method.
 */
public final class PurchaseFragmentMembersInjector {

    /**
     * No instances; every method is static.
     */
    private PurchaseFragmentMembersInjector() {
    }

    public static void injectKioskManager(final PurchaseFragment instance, final KioskManagerImpl value) {
        instance.kioskManager = value;
    }

    public static void injectIssueDataSource(final PurchaseFragment instance, final DataSource value) {
        instance.issueDataSource = value;
    }

    public static void injectKioskContext(final PurchaseFragment instance, final KioskConfig value) {
        instance.kioskContext = value;
    }
}
