package com.raltalor.purple.android.kiosk.purple;


/**
 * Writes the injected members of CategoryItemView, one field per method.
 */
public final class CategoryItemViewMembersInjector {

    private CategoryItemViewMembersInjector() {
    }

    public static void injectKioskManager(final CategoryItemView instance, final KioskManagerImpl value) {
        instance.kioskManager = value;
    }
}
