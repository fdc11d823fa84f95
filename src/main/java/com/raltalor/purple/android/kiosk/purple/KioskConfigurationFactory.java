/*
 * Turns three providers into a KioskConfigurationManager. Each get() asks the application, app
 * options and menu manager providers for their current values and passes them to the constructor,
 * so nothing is cached here.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Application;
import com.raltalor.purple.android.app.AppOptions;
import com.raltalor.purple.android.app.menu.MenuManager;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * A new kiosk configuration on every get(); the component scopes it.
 */
public final class KioskConfigurationFactory implements Factory<KioskConfigurationManager> {

    /**
     * Supplies the Application whose resources back every configuration value.
     */
    private final Provider<Application> applicationProvider;

    private final Provider<AppOptions> appOptionsProvider;

    private final Provider<MenuManager> menuManagerProvider;

    public KioskConfigurationFactory(final Provider<Application> applicationProvider,
            final Provider<AppOptions> appOptionsProvider,
            final Provider<MenuManager> menuManagerProvider) {
        this.applicationProvider = applicationProvider;
        this.appOptionsProvider = appOptionsProvider;
        this.menuManagerProvider = menuManagerProvider;
    }

    @Override
    public KioskConfigurationManager get() {
        // The three providers are queried in constructor order on every call.
        return new KioskConfigurationManager(applicationProvider.get(), appOptionsProvider.get(), menuManagerProvider.get());
    }

    /**
     * A static way to build the factory; it behaves exactly like the constructor.
     */
    public static Factory<KioskConfigurationManager> create(final Provider<Application> applicationProvider,
            final Provider<AppOptions> appOptionsProvider,
            final Provider<MenuManager> menuManagerProvider) {
        return new KioskConfigurationFactory(applicationProvider, appOptionsProvider, menuManagerProvider);
    }
}
