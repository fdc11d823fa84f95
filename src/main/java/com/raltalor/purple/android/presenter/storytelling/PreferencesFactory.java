/*
 * Dagger factory that supplies the Preferences from StorytellingPresenterDependencies, asking the
 * module again on every get().
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.commons.preferences.Preferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PreferencesFactory implements Factory<Preferences> {

    private final StorytellingPresenterDependencies module;

    @Override
    public Preferences get() {
        return providePreferences();
    }

    public PreferencesFactory(StorytellingPresenterDependencies module) {
        this.module = module;
    }

    public Preferences providePreferences() {
        // A null Preferences object from the module fails here with NullPointerException.
        return Preconditions.checkNotNull(module.getPreferences(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Preferences> create(StorytellingPresenterDependencies module) {
        return new PreferencesFactory(module);
    }
}
