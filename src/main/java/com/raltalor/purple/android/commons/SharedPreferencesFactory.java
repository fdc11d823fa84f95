/*
 * Dagger factory that resolves the default SharedPreferences for the Context its provider returns,
 * throwing a NullPointerException with the fixed message instead of returning null.
 */
package com.raltalor.purple.android.commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The app's default SharedPreferences.
 */
public final class SharedPreferencesFactory implements Factory<SharedPreferences> {

    private final Provider<Context> contextProvider;

    public SharedPreferencesFactory(final Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public SharedPreferences get() {
        // PreferenceManager derives the default preferences file from the context's package, so
        // any Context of the same app yields the same preferences.
        return Preconditions.checkNotNull(PreferenceManager.getDefaultSharedPreferences(contextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SharedPreferences> create(final Provider<Context> contextProvider) {
        return new SharedPreferencesFactory(contextProvider);
    }
}
