/*
 * Declares the graph of one entitlement item screen. Its Builder takes an EntitlementModule, and
 * the built graph injects an EntitlementItemFragment.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementItemFragment;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementModule;

/**
 * Graph of one entitlement item screen.
 */
public interface EntitlementBinding {

    void inject(EntitlementItemFragment fragment);

    interface Builder {

        Builder module(EntitlementModule module);

        EntitlementBinding build();
    }
}
