/*
 * Builds the category provider for the dependency graph. Each get() pulls a resources manager, a
 * serializer and a logger from their providers and wraps them in a new ResourceCategoryProvider,
 * which reads categories.xml. create() is a plain constructor call with the same three providers.
 */
package com.raltalor.purple.android.kiosk.purple.action;

import com.raltalor.purple.android.app.AppResourcesManager;
import com.raltalor.purple.android.app.logging.AppLogger;
import com.raltalor.purple.android.kiosk.purple.category.CategoryProvider;
import com.raltalor.purple.android.kiosk.purple.category.ResourceCategoryProvider;
import dagger.internal.Factory;
import javax.inject.Provider;
import org.simpleframework.xml.Serializer;

/**
 * A new category source on every get(); the component scopes it.
 */
public final class KioskActionManagerFactory implements Factory<CategoryProvider> {

    /**
     * The providers are kept rather than their values, so nothing is resolved until get() runs.
     */
    private final Provider<AppResourcesManager> appResourcesManagerProvider;

    private final Provider<Serializer> serializerProvider;

    private final Provider<AppLogger> appLoggerProvider;

    public KioskActionManagerFactory(final Provider<AppResourcesManager> appResourcesManagerProvider,
            final Provider<Serializer> serializerProvider,
            final Provider<AppLogger> appLoggerProvider) {
        this.appResourcesManagerProvider = appResourcesManagerProvider;
        this.serializerProvider = serializerProvider;
        this.appLoggerProvider = appLoggerProvider;
    }

    @Override
    public CategoryProvider get() {
        // Each provider is read at the moment get() is called, and the values go in the order
        // ResourceCategoryProvider's constructor takes them: resources, serializer, logger.
        return new ResourceCategoryProvider(appResourcesManagerProvider.get(), serializerProvider.get(), appLoggerProvider.get());
    }

    public static Factory<CategoryProvider> create(final Provider<AppResourcesManager> appResourcesManagerProvider,
            final Provider<Serializer> serializerProvider,
            final Provider<AppLogger> appLoggerProvider) {
        return new KioskActionManagerFactory(appResourcesManagerProvider, serializerProvider, appLoggerProvider);
    }
}
