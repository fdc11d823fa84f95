/*
 * Dagger factory for PurpleAppBaseFragment, backed by StorytellingFactoryModule.createFactory.
 */
package com.raltalor.purple.android.presenter.storytelling;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StorytellingFactoryModuleFactory implements Factory<PurpleAppBaseFragment> {

    /**
     * The factory object is shared, but each get() still creates a new StorytellingFactoryImpl.
     */
    private static final StorytellingFactoryModuleFactory INSTANCE =
            new StorytellingFactoryModuleFactory();

    @Override
    public PurpleAppBaseFragment get() {
        return provideFactory();
    }

    public PurpleAppBaseFragment provideFactory() {
        return Preconditions.checkNotNull(
                StorytellingFactoryModule.createFactory(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<PurpleAppBaseFragment> create() {
        return INSTANCE;
    }
}
