/*
 * Creates EntitlementService from seven providers that it keeps from construction onward. The
 * constructor and create only store them. Each get() asks every provider for a value once, in
 * parameter order, and passes the results to a new service. This factory does no caching of its
 * own, so whether one service is shared is decided outside it.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.raltalor.purple.android.app.AppEnvironment;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.commons.preferences.Preferences;
import com.raltalor.purple.android.kiosk.KioskEventPublisher;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager;
import dagger.internal.Factory;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * A new entitlement service on every get(); the component scopes it.
 */
public final class PurpleEntitlementManagerFactory implements Factory<EntitlementService> {

    /**
     * Providers are kept instead of their values, so nothing is resolved before the first get(),
     * and each provider is asked again on every later get().
     */
    private final Provider<KioskConfigurationManager> kioskConfigurationProvider;

    private final Provider<Preferences> preferencesProvider;

    private final Provider<Retrofit> retrofitProvider;

    private final Provider<EntitlementAPI> entitlementApiProvider;

    private final Provider<KioskEventPublisher> kioskEventPublisherProvider;

    private final Provider<AppEnvironment> appEnvironmentProvider;

    private final Provider<MetadataManager> metadataManagerProvider;

    public PurpleEntitlementManagerFactory(final Provider<KioskConfigurationManager> kioskConfigurationProvider,
            final Provider<Preferences> preferencesProvider,
            final Provider<Retrofit> retrofitProvider,
            final Provider<EntitlementAPI> entitlementApiProvider,
            final Provider<KioskEventPublisher> kioskEventPublisherProvider,
            final Provider<AppEnvironment> appEnvironmentProvider,
            final Provider<MetadataManager> metadataManagerProvider) {
        this.kioskConfigurationProvider = kioskConfigurationProvider;
        this.preferencesProvider = preferencesProvider;
        this.retrofitProvider = retrofitProvider;
        this.entitlementApiProvider = entitlementApiProvider;
        this.kioskEventPublisherProvider = kioskEventPublisherProvider;
        this.appEnvironmentProvider = appEnvironmentProvider;
        this.metadataManagerProvider = metadataManagerProvider;
    }

    /**
     * All seven providers are called on every get(). A provider that throws ends get() before any
     * service is built.
     */
    @Override
    public EntitlementService get() {
        return new EntitlementService(kioskConfigurationProvider.get(), preferencesProvider.get(), retrofitProvider.get(), entitlementApiProvider.get(),
                kioskEventPublisherProvider.get(), appEnvironmentProvider.get(), metadataManagerProvider.get());
    }

    /**
     * Static entry point that gives the same result as calling the constructor. The arguments must
     * stay in constructor order, and the generic Provider types let the compiler reject a swapped
     * pair.
     */
    public static Factory<EntitlementService> create(final Provider<KioskConfigurationManager> kioskConfigurationProvider,
            final Provider<Preferences> preferencesProvider,
            final Provider<Retrofit> retrofitProvider,
            final Provider<EntitlementAPI> entitlementApiProvider,
            final Provider<KioskEventPublisher> kioskEventPublisherProvider,
            final Provider<AppEnvironment> appEnvironmentProvider,
            final Provider<MetadataManager> metadataManagerProvider) {
        return new PurpleEntitlementManagerFactory(kioskConfigurationProvider, preferencesProvider, retrofitProvider, entitlementApiProvider, kioskEventPublisherProvider, appEnvironmentProvider, metadataManagerProvider);
    }
}
