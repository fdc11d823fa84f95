/*
 * Fills the three package-private fields of an IssueUrlHandler: the action URL manager, the kiosk
 * storage and the app options. Each field has its own static setter.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.AppOptions;
import com.raltalor.purple.android.kiosk.KioskStorage;

/**
 * Writes the injected members of IssueUrlHandler, one field per method.
 */
public final class IssueUrlHandlerMembersInjector {

    /**
     * Has only static methods, so it is never instantiated.
     */
    private IssueUrlHandlerMembersInjector() {
    }

    public static void injectActionUrlManager(final IssueUrlHandler instance, final ActionUrlManager value) {
        instance.actionUrlManager = value;
    }

    /**
     * The storage is written to the field named kioskService.
     */
    public static void injectKioskService(final IssueUrlHandler instance, final KioskStorage value) {
        instance.kioskService = value;
    }

    public static void injectAppOptions(final IssueUrlHandler instance, final AppOptions value) {
        instance.appOptions = value;
    }
}
