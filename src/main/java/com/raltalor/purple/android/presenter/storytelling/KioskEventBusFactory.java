/*
 * Dagger factory that returns the KioskStorage held by StorytellingPresenterDependencies each time
 * get() is called.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.kiosk.KioskStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class KioskEventBusFactory implements Factory<KioskStorage> {

    private final StorytellingPresenterDependencies module;

    @Override
    public KioskStorage get() {
        return provideKioskStorage();
    }

    public KioskEventBusFactory(StorytellingPresenterDependencies module) {
        this.module = module;
    }

    public KioskStorage provideKioskStorage() {
        // Throws NullPointerException with this message if the module's KioskStorage is null.
        return Preconditions.checkNotNull(module.getKioskStorage(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<KioskStorage> create(StorytellingPresenterDependencies module) {
        return new KioskEventBusFactory(module);
    }
}
