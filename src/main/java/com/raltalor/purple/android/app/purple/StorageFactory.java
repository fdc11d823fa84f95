/*
 * Builds the StorageManager from the Application, the event bus and the ContentManager, resolving
 * all three from providers on each get() and passing them to ProvidersModule.provideStorage.
 * StorageManager is referenced without an import, so it belongs to this same package.
 */
package com.raltalor.purple.android.app.purple;

import android.app.Application;

import com.raltalor.purple.android.content.ContentManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageFactory implements Factory<StorageManager> {
    private final Provider<Application> application;
    private final Provider<ContentManager> contentManager;
    private final Provider<de.psdev.asyncotto.EventBus> eventBus;

    /**
     * The order is application, the event bus, then the content manager, which is the order
     * provideStorage takes them, not the field declaration order.
     */
    public StorageFactory(Provider<Application> application, Provider<de.psdev.asyncotto.EventBus> eventBus, Provider<ContentManager> contentManager) {
        this.application = application;
        this.eventBus = eventBus;
        this.contentManager = contentManager;
    }

    @Override
    public StorageManager get() {
        // Providers are called in argument order: application, event bus, then content manager. A
        // null StorageManager is rejected with the NullPointerException message shown.
        return Preconditions.checkNotNull(ProvidersModule.provideStorage(this.application.get(), this.eventBus.get(), this.contentManager.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * create() takes the same three providers in the same order and returns a new factory each
     * time.
     */
    public static Factory<StorageManager> create(Provider<Application> application, Provider<de.psdev.asyncotto.EventBus> eventBus, Provider<ContentManager> contentManager) {
        return new StorageFactory(application, eventBus, contentManager);
    }
}
