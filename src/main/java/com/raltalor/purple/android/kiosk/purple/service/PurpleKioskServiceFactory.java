/*
 * Returns the kiosk's storage service, a SearchService, built for Dagger from four providers.
 * Every get() asks each provider again and constructs a new SearchService. Each instance therefore
 * starts with its own empty sets of content listeners and issue-state listeners.
 */
package com.raltalor.purple.android.kiosk.purple.service;

import com.raltalor.purple.android.app.AppOptions;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager;
import com.raltalor.purple.android.kiosk.purple.KioskUserManager;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * A new kiosk service on every get(); the component scopes it.
 */
public final class PurpleKioskServiceFactory implements Factory<SearchService> {

    /**
     * The content manager that holds the packages SearchService reads and writes.
     */
    private final Provider<ContentManager> contentManagerProvider;

    private final Provider<KioskConfigurationManager> kioskConfigurationProvider;

    /**
     * The user manager that SearchService asks before opening an issue.
     */
    private final Provider<KioskUserManager> kioskUserManagerProvider;

    /**
     * The options through which SearchService opens an issue in the reader.
     */
    private final Provider<AppOptions> appOptionsProvider;

    public PurpleKioskServiceFactory(final Provider<ContentManager> contentManagerProvider,
            final Provider<KioskConfigurationManager> kioskConfigurationProvider,
            final Provider<KioskUserManager> kioskUserManagerProvider,
            final Provider<AppOptions> appOptionsProvider) {
        this.contentManagerProvider = contentManagerProvider;
        this.kioskConfigurationProvider = kioskConfigurationProvider;
        this.kioskUserManagerProvider = kioskUserManagerProvider;
        this.appOptionsProvider = appOptionsProvider;
    }

    /**
     * Providers are asked in constructor order; nothing is kept between calls.
     */
    @Override
    public SearchService get() {
        return new SearchService(contentManagerProvider.get(), kioskConfigurationProvider.get(), kioskUserManagerProvider.get(), appOptionsProvider.get());
    }

    /**
     * Static equivalent of the constructor, typed as Factory<SearchService>.
     */
    public static Factory<SearchService> create(final Provider<ContentManager> contentManagerProvider,
            final Provider<KioskConfigurationManager> kioskConfigurationProvider,
            final Provider<KioskUserManager> kioskUserManagerProvider,
            final Provider<AppOptions> appOptionsProvider) {
        return new PurpleKioskServiceFactory(contentManagerProvider, kioskConfigurationProvider, kioskUserManagerProvider, appOptionsProvider);
    }
}
