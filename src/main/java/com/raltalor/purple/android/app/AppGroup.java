package com.raltalor.purple.android.app;

/**
 * The app-wide group object of the app graph (ProvidersModule.provideAppGroup). No member is called yet.
 */
public interface AppGroup {
}
