/*
 * Builds the ContentManager through PurpleKioskModule.provideContentManager, using a KioskConfig
 * taken from the provider at each get(). The factory holds only that provider.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.KioskConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContentFactory implements Factory<ContentManager> {

    private final javax.inject.Provider<KioskConfig> kioskConfigProvider;

    public ContentFactory(javax.inject.Provider<KioskConfig> kioskConfigProvider) {
        this.kioskConfigProvider = kioskConfigProvider;
    }

    @Override
    public ContentManager get() {
        // If the module returns null, checkNotNull throws NullPointerException with the fixed
        // message, so a null ContentManager never reaches a consumer.
        return Preconditions.checkNotNull(PurpleKioskModule.provideContentManager(this.kioskConfigProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ContentManager> create(javax.inject.Provider<KioskConfig> kioskConfigProvider) {
        return new ContentFactory(kioskConfigProvider);
    }
}
