/*
 * Supplies the event bus from ProvidersModule.provideEventBus, which takes no arguments, through
 * one static factory instance that every create() call returns.
 */
package com.raltalor.purple.android.app.purple;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PsdevFactory implements Factory<de.psdev.asyncotto.EventBus> {
    private static final PsdevFactory instance = new PsdevFactory();

    @Override
    public de.psdev.asyncotto.EventBus get() {
        // Each get() calls provideEventBus anew, and this class holds no bus itself.
        return Preconditions.checkNotNull(ProvidersModule.provideEventBus(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<de.psdev.asyncotto.EventBus> create() {
        return instance;
    }
}
