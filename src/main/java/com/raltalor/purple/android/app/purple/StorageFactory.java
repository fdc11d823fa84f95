package com.raltalor.purple.android.app.purple;

import android.app.Application;

import com.raltalor.purple.android.content.ContentManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageFactory implements Factory<StorageManager> {
    private final Provider<Application> application;
    private final Provider<ContentManager> contentAccess;
    private final Provider<de.psdev.asyncotto.EventBus> psdevProvider;

    /**
     * The order is application, the de.psdev provider, then content manager, which is the order
     * provideStorage takes them, not the field declaration order.
     */
    public StorageFactory(Provider<Application> application, Provider<de.psdev.asyncotto.EventBus> psdevProvider, Provider<ContentManager> contentAccess) {
        this.application = application;
        this.psdevProvider = psdevProvider;
        this.contentAccess = contentAccess;
    }

    @Override
    public StorageManager get() {
        // All three dependencies are resolved on every call, left to right, before provideStorage
        // runs.
        return Preconditions.checkNotNull(ProvidersModule.provideStorage(this.application.get(), this.psdevProvider.get(), this.contentAccess.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<StorageManager> create(Provider<Application> application, Provider<de.psdev.asyncotto.EventBus> psdevProvider, Provider<ContentManager> contentAccess) {
        return new StorageFactory(application, psdevProvider, contentAccess);
    }
}
