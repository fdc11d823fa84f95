/*
 * Assigns the two package-private fields of KioskContentView from outside the view, so the kiosk
 * graph can fill a view it did not construct. Each method is one field write with no null check.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.KioskConfig;

/**
 * Writes the injected members of KioskContentView, one field per method.
 */
public final class KioskContentViewMembersInjector {

    private KioskContentViewMembersInjector() {
    }

    public static void injectKioskManager(final KioskContentView instance, final KioskManagerImpl value) {
        instance.kioskManager = value;
    }

    public static void injectKioskContext(final KioskContentView instance, final KioskConfig value) {
        instance.kioskContext = value;
    }
}
