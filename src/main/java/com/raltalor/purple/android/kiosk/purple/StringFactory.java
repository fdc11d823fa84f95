/*
 * Provides the kiosk date format pattern String from
 * PurpleKioskModule.provideKioskDateFormatPattern through one shared, stateless factory instance.
 */
package com.raltalor.purple.android.kiosk.purple;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StringFactory implements Factory<String> {

    private static final StringFactory INSTANCE = new StringFactory();

    @Override
    public String get() {
        // provideKioskDateFormatPattern takes no input; a null throws NullPointerException.
        return Preconditions.checkNotNull(PurpleKioskModule.provideKioskDateFormatPattern(),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Returns the same INSTANCE every time, while the pattern itself is fetched from the module
     * again on every get().
     */
    public static Factory<String> create() {
        return INSTANCE;
    }
}
