/*
 * Supplies an AppContext built by PurpleKioskModule.provideAppContext from two Android inputs, a
 * ConnectivityManager and a Context. Both are taken from providers at each get().
 */
package com.raltalor.purple.android.kiosk.purple;

import android.content.Context;
import android.net.ConnectivityManager;

import com.raltalor.purple.android.commons.AppContext;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkStatusFactory implements Factory<AppContext> {

    private final javax.inject.Provider<ConnectivityManager> connectivityManagerProvider;

    private final javax.inject.Provider<Context> contextProvider;

    public NetworkStatusFactory(javax.inject.Provider<ConnectivityManager> connectivityManagerProvider,
                                javax.inject.Provider<Context> contextProvider) {
        this.connectivityManagerProvider = connectivityManagerProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public AppContext get() {
        // The ConnectivityManager provider is called before the Context provider, matching
        // provideAppContext's parameter order. If either provider throws, no AppContext is built,
        // and a null result throws NullPointerException.
        return Preconditions.checkNotNull(
            PurpleKioskModule.provideAppContext(this.connectivityManagerProvider.get(), this.contextProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AppContext> create(
        javax.inject.Provider<ConnectivityManager> connectivityManagerProvider,
        javax.inject.Provider<Context> contextProvider) {
        return new NetworkStatusFactory(connectivityManagerProvider, contextProvider);
    }
}
