/*
 * Supplies AppState by resolving an AppStateHolder from its provider and passing it to
 * ProvidersModule.provideAppState on each get() call. Nothing is cached here, and a null result
 * makes get() throw a NullPointerException carrying the message shown.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.AppState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppStateFactory implements Factory<AppState> {
    private final Provider<AppStateHolder> provider;

    public AppStateFactory(Provider<AppStateHolder> provider) {
        this.provider = provider;
    }

    @Override
    public AppState get() {
        return Preconditions.checkNotNull(ProvidersModule.provideAppState(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AppState> create(Provider<AppStateHolder> provider) {
        return new AppStateFactory(provider);
    }
}
