package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.KioskEventPublisher;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.FragmentFactory;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager;
import com.raltalor.purple.android.kiosk.purple.KioskManagerImpl;
import de.psdev.asyncotto.EventBus;

/**
 * Presenter of the entitlement screen. Only the kiosk graph names it so far: it holds its inputs and presents nothing yet.
 */
public class EntitlementPresenter {

    private final EventBus eventBus;

    private final KioskConfigurationManager kioskConfiguration;

    private final EntitlementManager entitlementManager;

    private final KioskContentCleaner purchaseManager;

    private final KioskManagerImpl kioskManager;

    private final AppContext appContext;

    private final KioskStorage kioskStorage;

    private final KioskConfig kioskConfig;

    private final FragmentFactory fragmentFactory;

    private final KioskEventPublisher kioskEventPublisher;

    public EntitlementPresenter(final EventBus eventBus,
                                final KioskConfigurationManager kioskConfiguration,
                                final EntitlementManager entitlementManager,
                                final KioskContentCleaner purchaseManager,
                                final KioskManagerImpl kioskManager,
                                final AppContext appContext,
                                final KioskStorage kioskStorage,
                                final KioskConfig kioskConfig,
                                final FragmentFactory fragmentFactory,
                                final KioskEventPublisher kioskEventPublisher) {
        this.eventBus = eventBus;
        this.kioskConfiguration = kioskConfiguration;
        this.entitlementManager = entitlementManager;
        this.purchaseManager = purchaseManager;
        this.kioskManager = kioskManager;
        this.appContext = appContext;
        this.kioskStorage = kioskStorage;
        this.kioskConfig = kioskConfig;
        this.fragmentFactory = fragmentFactory;
        this.kioskEventPublisher = kioskEventPublisher;
    }
}
