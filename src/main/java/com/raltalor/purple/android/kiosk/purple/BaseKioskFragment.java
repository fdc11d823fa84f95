/*
 * Abstract kiosk fragment whose twelve protected service fields are read directly by subclasses.
 * This class assigns none of them, so each stays null until injection has run. Subclass code must
 * not touch the fields earlier.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.AppOptions;
import com.raltalor.purple.android.app.DownloadQueue;
import com.raltalor.purple.android.app.menu.MenuManager;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.commons.preferences.Preferences;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;

/**
 * Base of the kiosk home screens, with the kiosk services they share
 * (written by {@link BaseKioskFragmentMembersInjector}).
 */
public abstract class BaseKioskFragment extends KioskFragment {

    /**
     * Typed as the concrete KioskManagerImpl, not the KioskManager interface.
     */
    protected KioskManagerImpl kioskManager;

    /**
     * Holds the KioskStorage that stores, opens and deletes issue content.
     */
    protected KioskStorage kioskService;

    protected AppOptions appOptions;

    protected AppContext appContext;

    protected Preferences preferences;

    protected DownloadQueue downloadQueue;

    protected MenuManager menuManager;

    protected ActionUrlManager actionUrlManager;

    /**
     * Holds the KioskContentCleaner, which answers purchase, price and ownership queries.
     */
    protected KioskContentCleaner purchaseManager;

    protected KioskConfigurationManager kioskConfiguration;

    protected EntitlementManager entitlementManager;

    protected MetadataManager metadataManager;
}
