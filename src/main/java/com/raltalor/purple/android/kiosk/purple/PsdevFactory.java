/*
 * Supplies the de.psdev.asyncotto.EventBus from PurpleKioskModule.provideEventBus. The factory has
 * no inputs, so one shared instance serves every caller.
 */
package com.raltalor.purple.android.kiosk.purple;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PsdevFactory implements Factory<de.psdev.asyncotto.EventBus> {

    /**
     * Created once at class load. create() always returns it because the factory has no state.
     */
    private static final PsdevFactory INSTANCE = new PsdevFactory();

    @Override
    public de.psdev.asyncotto.EventBus get() {
        // provideEventBus takes no input; a null result throws NullPointerException.
        return Preconditions.checkNotNull(PurpleKioskModule.provideEventBus(),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<de.psdev.asyncotto.EventBus> create() {
        return INSTANCE;
    }
}
