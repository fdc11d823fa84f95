/*
 * Dagger factory producing a new DeviceSettings from the Application and Preferences providers
 * each time get is called.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Application;
import com.raltalor.purple.android.commons.preferences.Preferences;
import com.raltalor.purple.android.commons.settings.DeviceSettings;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * The settings of this device installation; the component scopes them.
 */
public final class DeviceSettingsFactory implements Factory<DeviceSettings> {

    /**
     * The providers are stored rather than their values, so the Application and Preferences are
     * looked up only when get runs.
     */
    private final Provider<Application> applicationProvider;

    private final Provider<Preferences> preferencesProvider;

    public DeviceSettingsFactory(final Provider<Application> applicationProvider,
            final Provider<Preferences> preferencesProvider) {
        this.applicationProvider = applicationProvider;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public DeviceSettings get() {
        // Every call constructs a new DeviceSettings; nothing here reuses an earlier one.
        return new DeviceSettings(applicationProvider.get(), preferencesProvider.get());
    }

    /**
     * Static creator with the same effect as calling the constructor.
     */
    public static Factory<DeviceSettings> create(final Provider<Application> applicationProvider,
            final Provider<Preferences> preferencesProvider) {
        return new DeviceSettingsFactory(applicationProvider, preferencesProvider);
    }
}
