/*
 * Builds the MetadataManager for the graph by handing a KioskConfig, resolved on each call, to
 * PurpleKioskModule.provideMetadataManager.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.kiosk.KioskConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MetadataManagerFactory implements Factory<MetadataManager> {

    private final javax.inject.Provider<KioskConfig> kioskConfigProvider;

    public MetadataManagerFactory(javax.inject.Provider<KioskConfig> kioskConfigProvider) {
        this.kioskConfigProvider = kioskConfigProvider;
    }

    @Override
    public MetadataManager get() {
        // The provider field is the only state, so repeated get() calls repeat the module call. A
        // null result throws NullPointerException.
        return Preconditions.checkNotNull(PurpleKioskModule.provideMetadataManager(this.kioskConfigProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Equivalent to calling the public constructor.
     */
    public static Factory<MetadataManager> create(javax.inject.Provider<KioskConfig> kioskConfigProvider) {
        return new MetadataManagerFactory(kioskConfigProvider);
    }
}
