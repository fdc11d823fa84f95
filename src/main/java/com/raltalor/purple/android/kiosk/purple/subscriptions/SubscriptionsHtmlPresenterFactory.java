/*
 * Builds a new SubscriptionsHtmlPresenter on every get() call, taking both constructor arguments
 * from their providers at that moment. The static create wraps the two providers in a factory,
 * while the instance create builds the presenter itself.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions;

import com.raltalor.purple.android.app.AppResourcesManager;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager;

import dagger.internal.Factory;

public final class SubscriptionsHtmlPresenterFactory implements Factory<SubscriptionsHtmlPresenter> {
    private final javax.inject.Provider<KioskConfigurationManager> kioskConfigurationProvider;

    private final javax.inject.Provider<AppResourcesManager> appResourcesManagerProvider;

    @Override
    public SubscriptionsHtmlPresenter get() {
        // Nothing is cached here, so two get() calls yield two separate presenters.
        return create();
    }

    public SubscriptionsHtmlPresenterFactory(javax.inject.Provider<KioskConfigurationManager> kioskConfigurationProvider, javax.inject.Provider<AppResourcesManager> appResourcesManagerProvider) {
        this.kioskConfigurationProvider = kioskConfigurationProvider;
        this.appResourcesManagerProvider = appResourcesManagerProvider;
    }

    public SubscriptionsHtmlPresenter create() {
        return new SubscriptionsHtmlPresenter(kioskConfigurationProvider.get(), appResourcesManagerProvider.get());
    }

    /**
     * Shares its name with the no-argument create, but this one returns a factory, not a
     * presenter.
     */
    public static Factory<SubscriptionsHtmlPresenter> create(javax.inject.Provider<KioskConfigurationManager> kioskConfigurationProvider, javax.inject.Provider<AppResourcesManager> appResourcesManagerProvider) {
        return new SubscriptionsHtmlPresenterFactory(kioskConfigurationProvider, appResourcesManagerProvider);
    }
}
