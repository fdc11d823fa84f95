package com.raltalor.purple.android.app;

/**
 * The current state of the app (ProvidersModule.provideAppState). No member is called yet.
 */
public interface AppState {
}
