/*
 * Supplies the kiosk XML serializer by passing the date format pattern from its provider to
 * PurpleKioskModule.provideKioskSerializer on every get().
 */
package com.raltalor.purple.android.kiosk.purple;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import org.simpleframework.xml.Serializer;

/**
 * The kiosk XML serializer, for the date pattern it is given.
 */
public final class KioskSerializerFactory implements Factory<Serializer> {

    /**
     * Read on every get(), so each serializer uses whatever pattern the provider returns at that
     * moment.
     */
    private final Provider<String> dateFormatPatternProvider;

    public KioskSerializerFactory(final Provider<String> dateFormatPatternProvider) {
        this.dateFormatPatternProvider = dateFormatPatternProvider;
    }

    @Override
    public Serializer get() {
        // A null serializer from the module throws NullPointerException here with the message
        // below, so injection fails at once.
        return Preconditions.checkNotNull(PurpleKioskModule.provideKioskSerializer(dateFormatPatternProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Serializer> create(final Provider<String> dateFormatPatternProvider) {
        return new KioskSerializerFactory(dateFormatPatternProvider);
    }
}
