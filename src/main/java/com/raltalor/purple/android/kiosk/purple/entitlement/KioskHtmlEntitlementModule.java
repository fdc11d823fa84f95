/*
 * Builds the entitlement presenter for the login fragment, recovering the login mode from the
 * fragment's arguments.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.app.Application;
import android.os.Bundle;

import com.raltalor.purple.android.app.AppResourcesManager;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarkManager;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.entitlement.LoginMode;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager;
import com.raltalor.purple.android.kiosk.purple.KioskManagerImpl;

public final class KioskHtmlEntitlementModule {

    /**
     * The fragment is used only to read its arguments and is not passed to the presenter; the
     * Application is passed as the presenter's Context. Missing arguments throw
     * IllegalStateException. A missing loginMode key defaults to ordinal 0, and an ordinal outside
     * LoginMode's range throws ArrayIndexOutOfBoundsException. Each call constructs a new
     * presenter.
     */
    public KioskHtmlEntitlementPresenter providePresenter(KioskHtmlEntitlementLoginFragment kioskHtmlEntitlementLoginFragment,
                                                          Application application,
                                                          KioskConfigurationManager kioskConfigurationManager,
                                                          AppResourcesManager appResourcesManager,
                                                          MetadataManager metadataManager,
                                                          KioskManagerImpl purpleKioskManager,
                                                          KioskContentCleaner kioskPurchasesManager,
                                                          KioskStorage
                                                                      issueContentManager,
                                                          BookmarkManager bookmarkManager) {
        final Bundle arguments = kioskHtmlEntitlementLoginFragment.getArguments();
        if (arguments == null) {
            throw new IllegalStateException("Required value was null.");
        }
        // Example: newInstance(LoginMode.RELOGIN) stores RELOGIN.ordinal(), which is read back
        // here and mapped to the same constant through values().
        final int ordinal = arguments.getInt("loginMode", 0);
        final LoginMode loginMode = LoginMode.values()[ordinal];
        return new KioskHtmlEntitlementPresenter(application, kioskConfigurationManager, appResourcesManager, metadataManager, purpleKioskManager, kioskPurchasesManager, issueContentManager, bookmarkManager, loginMode);
    }
}
