/*
 * Turns eighteen providers into KioskManagerImpl instances for the kiosk graph. Each provider is
 * stored at construction and is asked for its value only when get() runs, so building the factory
 * creates none of the dependencies. create() builds a factory from the same providers, in the same
 * order as the constructor.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Application;
import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.DownloadQueue;
import com.raltalor.purple.android.app.menu.MenuManager;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarkManager;
import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.commons.preferences.Preferences;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.kiosk.data.DataSource;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.category.CategoryProvider;
import com.raltalor.purple.android.kiosk.purple.model.KioskAPI;
import dagger.internal.Factory;
import de.psdev.asyncotto.EventBus;
import javax.inject.Provider;

/**
 * A new kiosk manager on every get(); the component scopes it.
 */
public final class PurpleKioskManagerFactory implements Factory<KioskManagerImpl> {

    /**
     * Each provider field is read only in get(). Holding providers instead of values defers
     * creating dependencies, such as the Retrofit-backed kiosk API, until a manager is actually
     * requested.
     */
    private final Provider<Application> applicationProvider;

    private final Provider<KioskConfig> kioskConfigProvider;

    private final Provider<MenuManager> menuManagerProvider;

    private final Provider<KioskStorage> kioskStorageProvider;

    /**
     * In PurpleKioskModule each provideEventBus call makes a new AsyncBus, so whether this manager
     * shares a bus with others depends on the component's scoping.
     */
    private final Provider<EventBus> eventBusProvider;

    private final Provider<AppContext> appContextProvider;

    private final Provider<DownloadQueue> downloadQueueProvider;

    private final Provider<KioskAPI> kioskApiProvider;

    /**
     * PurpleKioskModule builds the synchronizer's value from the issue data source.
     */
    private final Provider<KioskSynchronizer> kioskSynchronizerProvider;

    private final Provider<KioskContentCleaner> kioskContentCleanerProvider;

    /**
     * The provider is unwrapped on each get(), so the manager receives a Preferences value,
     * whereas PurpleKioskContext keeps the provider itself.
     */
    private final Provider<Preferences> preferencesProvider;

    private final Provider<KioskConfigurationManager> kioskConfigurationProvider;

    /**
     * In the module the entitlement manager is the entitlement service. Fetching it in get()
     * rather than at construction leaves this factory's construction apart from the HTTP client
     * chain behind it.
     */
    private final Provider<EntitlementManager> entitlementManagerProvider;

    private final Provider<ActionUrlManager> actionUrlManagerProvider;

    private final Provider<BookmarkManager> bookmarkManagerProvider;

    private final Provider<FragmentFactory> fragmentFactoryProvider;

    /**
     * PurpleKioskModule binds DataSource to the issue repository.
     */
    private final Provider<DataSource> dataSourceProvider;

    private final Provider<CategoryProvider> categoryProviderProvider;

    public PurpleKioskManagerFactory(final Provider<Application> applicationProvider,
            final Provider<KioskConfig> kioskConfigProvider,
            final Provider<MenuManager> menuManagerProvider,
            final Provider<KioskStorage> kioskStorageProvider,
            final Provider<EventBus> eventBusProvider,
            final Provider<AppContext> appContextProvider,
            final Provider<DownloadQueue> downloadQueueProvider,
            final Provider<KioskAPI> kioskApiProvider,
            final Provider<KioskSynchronizer> kioskSynchronizerProvider,
            final Provider<KioskContentCleaner> kioskContentCleanerProvider,
            final Provider<Preferences> preferencesProvider,
            final Provider<KioskConfigurationManager> kioskConfigurationProvider,
            final Provider<EntitlementManager> entitlementManagerProvider,
            final Provider<ActionUrlManager> actionUrlManagerProvider,
            final Provider<BookmarkManager> bookmarkManagerProvider,
            final Provider<FragmentFactory> fragmentFactoryProvider,
            final Provider<DataSource> dataSourceProvider,
            final Provider<CategoryProvider> categoryProviderProvider) {
        // The constructor only stores the providers, and none of them is called here.
        this.applicationProvider = applicationProvider;
        this.kioskConfigProvider = kioskConfigProvider;
        this.menuManagerProvider = menuManagerProvider;
        this.kioskStorageProvider = kioskStorageProvider;
        this.eventBusProvider = eventBusProvider;
        this.appContextProvider = appContextProvider;
        this.downloadQueueProvider = downloadQueueProvider;
        this.kioskApiProvider = kioskApiProvider;
        this.kioskSynchronizerProvider = kioskSynchronizerProvider;
        this.kioskContentCleanerProvider = kioskContentCleanerProvider;
        this.preferencesProvider = preferencesProvider;
        this.kioskConfigurationProvider = kioskConfigurationProvider;
        this.entitlementManagerProvider = entitlementManagerProvider;
        this.actionUrlManagerProvider = actionUrlManagerProvider;
        this.bookmarkManagerProvider = bookmarkManagerProvider;
        this.fragmentFactoryProvider = fragmentFactoryProvider;
        this.dataSourceProvider = dataSourceProvider;
        this.categoryProviderProvider = categoryProviderProvider;
    }

    /**
     * Returns a fresh KioskManagerImpl each time, so two calls give two distinct objects.
     */
    @Override
    public KioskManagerImpl get() {
        // Calls every provider exactly once per get(), in parameter order, and passes the results
        // positionally. This order must match the KioskManagerImpl constructor's parameters. A
        // provider that throws aborts the build, and no manager is returned.
        return new KioskManagerImpl(applicationProvider.get(),
                kioskConfigProvider.get(),
                menuManagerProvider.get(),
                kioskStorageProvider.get(),
                eventBusProvider.get(),
                appContextProvider.get(),
                downloadQueueProvider.get(),
                kioskApiProvider.get(),
                kioskSynchronizerProvider.get(),
                kioskContentCleanerProvider.get(),
                preferencesProvider.get(),
                kioskConfigurationProvider.get(),
                entitlementManagerProvider.get(),
                actionUrlManagerProvider.get(),
                bookmarkManagerProvider.get(),
                fragmentFactoryProvider.get(),
                dataSourceProvider.get(),
                categoryProviderProvider.get());
    }

    /**
     * A static entry point taking the same eighteen providers in the constructor's order. It
     * returns the factory typed as Factory<KioskManagerImpl>.
     */
    public static Factory<KioskManagerImpl> create(final Provider<Application> applicationProvider,
            final Provider<KioskConfig> kioskConfigProvider,
            final Provider<MenuManager> menuManagerProvider,
            final Provider<KioskStorage> kioskStorageProvider,
            final Provider<EventBus> eventBusProvider,
            final Provider<AppContext> appContextProvider,
            final Provider<DownloadQueue> downloadQueueProvider,
            final Provider<KioskAPI> kioskApiProvider,
            final Provider<KioskSynchronizer> kioskSynchronizerProvider,
            final Provider<KioskContentCleaner> kioskContentCleanerProvider,
            final Provider<Preferences> preferencesProvider,
            final Provider<KioskConfigurationManager> kioskConfigurationProvider,
            final Provider<EntitlementManager> entitlementManagerProvider,
            final Provider<ActionUrlManager> actionUrlManagerProvider,
            final Provider<BookmarkManager> bookmarkManagerProvider,
            final Provider<FragmentFactory> fragmentFactoryProvider,
            final Provider<DataSource> dataSourceProvider,
            final Provider<CategoryProvider> categoryProviderProvider) {
        // Passes the providers through unchanged, and no provider is called.
        return new PurpleKioskManagerFactory(applicationProvider, kioskConfigProvider, menuManagerProvider, kioskStorageProvider, eventBusProvider, appContextProvider, downloadQueueProvider, kioskApiProvider, kioskSynchronizerProvider, kioskContentCleanerProvider, preferencesProvider, kioskConfigurationProvider, entitlementManagerProvider, actionUrlManagerProvider, bookmarkManagerProvider, fragmentFactoryProvider, dataSourceProvider, categoryProviderProvider);
    }
}
