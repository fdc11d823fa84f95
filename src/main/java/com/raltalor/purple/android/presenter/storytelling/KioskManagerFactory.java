/*
 * Dagger factory that supplies the KioskManager from StorytellingPresenterDependencies, asking the
 * module again on every get().
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.kiosk.KioskManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class KioskManagerFactory implements Factory<KioskManager> {

    private final StorytellingPresenterDependencies module;

    @Override
    public KioskManager get() {
        return provideKioskManager();
    }

    public KioskManagerFactory(StorytellingPresenterDependencies module) {
        this.module = module;
    }

    public KioskManager provideKioskManager() {
        // A null KioskManager from the module fails here with NullPointerException.
        return Preconditions.checkNotNull(module.getKioskManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<KioskManager> create(StorytellingPresenterDependencies module) {
        return new KioskManagerFactory(module);
    }
}
