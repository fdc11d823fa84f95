/*
 * Dagger factory that produces the AppContext from the Application and its ConnectivityManager,
 * without going through the dependencies module. Each get() resolves both providers and calls
 * StorytellingModule.createNetworkStatus. That call builds a new NetworkAppContext, so no two
 * callers share an instance through this factory.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.app.Application;
import android.net.ConnectivityManager;

import com.raltalor.purple.android.commons.AppContext;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkStatusFactory implements Factory<AppContext> {

    private final Provider<Application> applicationProvider;
    private final Provider<ConnectivityManager> connectivityManagerProvider;

    @Override
    public AppContext get() {
        return provideNetworkStatus();
    }

    public NetworkStatusFactory(Provider<Application> applicationProvider,
                                Provider<ConnectivityManager> connectivityManagerProvider) {
        this.applicationProvider = applicationProvider;
        this.connectivityManagerProvider = connectivityManagerProvider;
    }

    public AppContext provideNetworkStatus() {
        // Throws NullPointerException with this message if the static builder ever returns null.
        return Preconditions.checkNotNull(StorytellingModule.createNetworkStatus(
                applicationProvider.get(), connectivityManagerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AppContext> create(Provider<Application> applicationProvider,
                                             Provider<ConnectivityManager> connectivityManagerProvider) {
        return new NetworkStatusFactory(applicationProvider, connectivityManagerProvider);
    }
}
