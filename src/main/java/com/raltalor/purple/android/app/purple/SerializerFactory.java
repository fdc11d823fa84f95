/*
 * Supplies the Simple XML Serializer from ProvidersModule.provideSerializer, which takes no
 * inputs, through a single static factory instance.
 */
package com.raltalor.purple.android.app.purple;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.simpleframework.xml.Serializer;

public final class SerializerFactory implements Factory<Serializer> {
    private static final SerializerFactory instance = new SerializerFactory();

    @Override
    public Serializer get() {
        // The serializer is requested anew on each get(), and this class does not cache it.
        return Preconditions.checkNotNull(ProvidersModule.provideSerializer(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Serializer> create() {
        return instance;
    }
}
