/*
 * Sets the three package-private injected fields of a KioskUrlHandler directly, one static method
 * per field; this works only because the class shares the handler's package.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.AppOptions;
import com.raltalor.purple.android.kiosk.KioskStorage;

/**
 * Writes the injected members of KioskUrlHandler, one field per method.
 */
public final class KioskUrlHandlerMembersInjector {

    private KioskUrlHandlerMembersInjector() {
    }

    /**
     * Replaces the manager that the handler's constructor read from the kiosk context and
     * registered itself with.
     */
    public static void injectActionUrlManager(final KioskUrlHandler instance, final ActionUrlManager value) {
        instance.actionUrlManager = value;
    }

    public static void injectKioskService(final KioskUrlHandler instance, final KioskStorage value) {
        instance.kioskService = value;
    }

    public static void injectAppOptions(final KioskUrlHandler instance, final AppOptions value) {
        instance.appOptions = value;
    }
}
