package com.raltalor.purple.android.commons.settings;

import android.content.Context;

import com.raltalor.purple.android.commons.preferences.Preferences;

/**
 * Settings of this device installation: the application context and the app's preference store,
 * handed together to the parts that check purchases for this device.
 */
public class DeviceSettings {

    private final Context context;

    private final Preferences preferences;

    public DeviceSettings(final Context context, final Preferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }
}
