/*
 * Dagger factory that yields the application context: each get() asks the provider for the
 * Application and returns its getApplicationContext(), rejecting null through Preconditions.
 */
package com.raltalor.purple.android.commons;

import android.app.Application;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The application context, for graph members that must not hold an Activity.
 */
public final class ApplicationContextFactory implements Factory<Context> {

    private final Provider<Application> applicationProvider;

    public ApplicationContextFactory(final Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    @Override
    public Context get() {
        // checkNotNull throws a NullPointerException with this message if the context is null, so
        // no consumer ever receives null.
        return Preconditions.checkNotNull(applicationProvider.get().getApplicationContext(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Context> create(final Provider<Application> applicationProvider) {
        return new ApplicationContextFactory(applicationProvider);
    }
}
