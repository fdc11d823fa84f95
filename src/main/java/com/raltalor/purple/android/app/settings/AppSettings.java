package com.raltalor.purple.android.app.settings;

/**
 * Settings of the app built from the app configuration (ProvidersModule.provideSettings). No member is called yet.
 */
public interface AppSettings {
}
