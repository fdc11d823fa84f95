/*
 * A dagger Factory, which is a Provider, so it can serve as the Provider<EntitlementPresenter>
 * that EntitlementFragment holds. create accepts providers for ten kiosk inputs and returns a
 * factory without fields, and get builds the presenter with its no-argument constructor.
 */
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
import dagger.internal.Factory;
import de.psdev.asyncotto.EventBus;
import javax.inject.Provider;

/**
 * A new entitlement presenter on every get(); the presenter takes none of the graph's inputs yet.
 */
public final class EntitlementPresenterFactory implements Factory<EntitlementPresenter> {

    /**
     * The factory holds no state, so get depends on nothing set at creation and returns a distinct
     * presenter on every call.
     */
    @Override
    public EntitlementPresenter get() {
        return new EntitlementPresenter();
    }

    /**
     * Each call returns a new factory. The providers are not called here, so creating the factory
     * resolves nothing from the graph.
     */
    public static Factory<EntitlementPresenter> create(final Provider<EventBus> eventBusProvider,
            final Provider<KioskConfigurationManager> kioskConfigurationProvider,
            final Provider<EntitlementManager> entitlementManagerProvider,
            final Provider<KioskContentCleaner> purchaseManagerProvider,
            final Provider<KioskManagerImpl> kioskManagerProvider,
            final Provider<AppContext> appContextProvider,
            final Provider<KioskStorage> kioskStorageProvider,
            final Provider<KioskConfig> kioskConfigProvider,
            final Provider<FragmentFactory> fragmentFactoryProvider,
            final Provider<KioskEventPublisher> kioskEventPublisherProvider) {
        return new EntitlementPresenterFactory();
    }
}
