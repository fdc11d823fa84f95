/*
 * Dagger factory that takes the Application from its provider and hands it to the static module
 * method, returning the result once Preconditions confirms it is not null.
 */
package com.raltalor.purple.android.commons;

import android.app.Application;
import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The application's Resources, asked from {@link AndroidModule} on every get().
 */
public final class ResourcesFactory implements Factory<Resources> {

    private final Provider<Application> applicationProvider;

    public ResourcesFactory(final Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    @Override
    public Resources get() {
        return Preconditions.checkNotNull(AndroidModule.provideResources(applicationProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static creation path, equivalent to calling the constructor; the returned factory holds only
     * the given provider.
     */
    public static Factory<Resources> create(final Provider<Application> applicationProvider) {
        return new ResourcesFactory(applicationProvider);
    }
}
