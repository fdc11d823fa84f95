/*
 * Dagger factory that looks up the system connectivity service from whatever Context its provider
 * supplies at each get(), casts it, and fails fast on null.
 */
package com.raltalor.purple.android.commons;

import android.content.Context;
import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The system ConnectivityManager.
 */
public final class ConnectivityManagerFactory implements Factory<ConnectivityManager> {

    private final Provider<Context> contextProvider;

    public ConnectivityManagerFactory(final Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public ConnectivityManager get() {
        // getSystemService returns Object, hence the cast; the manager is fetched anew on every
        // call, not cached here.
        return Preconditions.checkNotNull(
                (ConnectivityManager) contextProvider.get().getSystemService(Context.CONNECTIVITY_SERVICE),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ConnectivityManager> create(final Provider<Context> contextProvider) {
        return new ConnectivityManagerFactory(contextProvider);
    }
}
