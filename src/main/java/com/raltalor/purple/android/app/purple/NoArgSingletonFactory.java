/*
 * Supplies AppGroup from ProvidersModule.provideAppGroup, which takes no inputs, so one shared
 * factory instance with no state serves every caller.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.AppGroup;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NoArgSingletonFactory implements Factory<AppGroup> {
    private static final NoArgSingletonFactory instance = new NoArgSingletonFactory();

    @Override
    public AppGroup get() {
        return Preconditions.checkNotNull(ProvidersModule.provideAppGroup(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * create() hands back that shared instance each time instead of allocating a new one.
     */
    public static Factory<AppGroup> create() {
        return instance;
    }
}
