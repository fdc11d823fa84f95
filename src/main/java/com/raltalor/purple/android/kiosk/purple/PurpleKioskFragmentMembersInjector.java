/*
 * Sets the package-private fields of PurpleKioskFragment, one static method per field. There are
 * no checks, so each field holds whatever value is passed, null included.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.logging.AppLogger;
import com.raltalor.purple.android.kiosk.KioskConfig;
import de.psdev.asyncotto.EventBus;

/**
 * Writes the injected members of PurpleKioskFragment, one field per method.
 */
public final class PurpleKioskFragmentMembersInjector {

    /**
     * Static methods only, and no instance is ever created.
     */
    private PurpleKioskFragmentMembersInjector() {
    }

    public static void injectEventBus(final PurpleKioskFragment instance, final EventBus value) {
        instance.eventBus = value;
    }

    public static void injectFragmentNavigator(final PurpleKioskFragment instance, final FragmentNavigator value) {
        instance.fragmentNavigator = value;
    }

    /**
     * The fragment receives the kiosk context typed only as a KioskConfig.
     */
    public static void injectKioskContext(final PurpleKioskFragment instance, final KioskConfig value) {
        instance.kioskContext = value;
    }

    public static void injectFragmentFactory(final PurpleKioskFragment instance, final FragmentFactory value) {
        instance.fragmentFactory = value;
    }

    public static void injectAppLogger(final PurpleKioskFragment instance, final AppLogger value) {
        instance.appLogger = value;
    }
}
