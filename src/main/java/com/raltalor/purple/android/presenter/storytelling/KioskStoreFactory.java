/*
 * Dagger factory that returns the KioskContentCleaner held by StorytellingPresenterDependencies;
 * get() delegates to provideKioskContentCleaner.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.kiosk.KioskContentCleaner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class KioskStoreFactory implements Factory<KioskContentCleaner> {

    private final StorytellingPresenterDependencies module;

    @Override
    public KioskContentCleaner get() {
        return provideKioskContentCleaner();
    }

    public KioskStoreFactory(StorytellingPresenterDependencies module) {
        this.module = module;
    }

    public KioskContentCleaner provideKioskContentCleaner() {
        // Null from the module becomes a NullPointerException with this message.
        return Preconditions.checkNotNull(module.getKioskContentCleaner(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<KioskContentCleaner> create(StorytellingPresenterDependencies module) {
        return new KioskStoreFactory(module);
    }
}
