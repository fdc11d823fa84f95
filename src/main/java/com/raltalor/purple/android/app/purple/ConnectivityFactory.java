/*
 * Builds AppContext from a ConnectivityManager and the Application, both resolved from providers
 * at each get() and passed to ProvidersModule.provideAppContext.
 */
package com.raltalor.purple.android.app.purple;

import android.app.Application;
import android.net.ConnectivityManager;

import com.raltalor.purple.android.commons.AppContext;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConnectivityFactory implements Factory<AppContext> {
    private final Provider<Application> application;
    private final Provider<ConnectivityManager> connectivityManager;

    /**
     * The connectivity manager comes before the application in this constructor and in create(),
     * although the fields are declared the other way round, so callers must follow the parameter
     * order.
     */
    public ConnectivityFactory(Provider<ConnectivityManager> connectivityManager, Provider<Application> application) {
        this.connectivityManager = connectivityManager;
        this.application = application;
    }

    @Override
    public AppContext get() {
        // Both providers are queried in argument order on every call, connectivity manager first.
        return Preconditions.checkNotNull(ProvidersModule.provideAppContext(this.connectivityManager.get(), this.application.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AppContext> create(Provider<ConnectivityManager> connectivityManager, Provider<Application> application) {
        return new ConnectivityFactory(connectivityManager, application);
    }
}
