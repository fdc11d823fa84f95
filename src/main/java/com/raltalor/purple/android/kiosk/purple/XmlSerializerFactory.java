/*
 * Supplies the kiosk's XML serializer to the dependency graph by calling the module's provider
 * method on every get(); it needs no inputs.
 */
package com.raltalor.purple.android.kiosk.purple;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import org.simpleframework.xml.Serializer;

/**
 * The plain XML serializer of the kiosk actions.
 */
public final class XmlSerializerFactory implements Factory<Serializer> {

    public XmlSerializerFactory() {
    }

    @Override
    public Serializer get() {
        // A null from the module throws here instead of reaching a caller.
        return Preconditions.checkNotNull(PurpleKioskModule.provideXmlSerializer(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Serializer> create() {
        return new XmlSerializerFactory();
    }
}
