/*
 * Adapts PurpleKioskModule.provideApiInterceptor to Dagger's Factory, so the graph can obtain an
 * OkHttp Interceptor built from the PurpleAppState that the injected provider returns.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.purple.PurpleAppState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

public final class ApiInterceptorFactory implements Factory<Interceptor> {

    private final javax.inject.Provider<PurpleAppState> purpleAppStateProvider;

    public ApiInterceptorFactory(javax.inject.Provider<PurpleAppState> purpleAppStateProvider) {
        this.purpleAppStateProvider = purpleAppStateProvider;
    }

    @Override
    public Interceptor get() {
        // Each call fetches the state again and then calls the module method. If the module
        // returns a null Interceptor, checkNotNull throws NullPointerException with the message
        // below.
        return Preconditions.checkNotNull(PurpleKioskModule.provideApiInterceptor(this.purpleAppStateProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Interceptor> create(javax.inject.Provider<PurpleAppState> purpleAppStateProvider) {
        return new ApiInterceptorFactory(purpleAppStateProvider);
    }
}
