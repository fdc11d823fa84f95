/*
 * Produces the MenuManager through PurpleKioskModule.provideMenu, passing the KioskConfig fetched
 * from the provider on every get(). The factory keeps no instance itself.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.menu.MenuManager;
import com.raltalor.purple.android.kiosk.KioskConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MenuFactory implements Factory<MenuManager> {

    private final javax.inject.Provider<KioskConfig> kioskConfigProvider;

    public MenuFactory(javax.inject.Provider<KioskConfig> kioskConfigProvider) {
        this.kioskConfigProvider = kioskConfigProvider;
    }

    @Override
    public MenuManager get() {
        // A null MenuManager from provideMenu stops here as a NullPointerException carrying the
        // message below.
        return Preconditions.checkNotNull(PurpleKioskModule.provideMenu(this.kioskConfigProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<MenuManager> create(javax.inject.Provider<KioskConfig> kioskConfigProvider) {
        return new MenuFactory(kioskConfigProvider);
    }
}
