/*
 * Produces the ContentManager from the Application via ProvidersModule.provideContentManager,
 * resolving the Application from its provider on each get().
 */
package com.raltalor.purple.android.app.purple;

import android.app.Application;

import com.raltalor.purple.android.content.ContentManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContentAccessFactory implements Factory<ContentManager> {
    private final Provider<Application> provider;

    public ContentAccessFactory(Provider<Application> provider) {
        this.provider = provider;
    }

    @Override
    public ContentManager get() {
        // A null from provideContentManager is turned into a NullPointerException here rather than
        // being handed to the caller.
        return Preconditions.checkNotNull(ProvidersModule.provideContentManager(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ContentManager> create(Provider<Application> provider) {
        return new ContentAccessFactory(provider);
    }
}
