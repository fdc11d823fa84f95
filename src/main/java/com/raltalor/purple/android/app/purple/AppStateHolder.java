package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.AppState;

/**
 * Holds the state the app is in (ProvidersModule.provideAppState hands it out).
 */
public class AppStateHolder {

    private AppState appState;

    public AppStateHolder(final AppState appState) {
        this.appState = appState;
    }

    public AppState getAppState() {
        return appState;
    }

    public void setAppState(final AppState appState) {
        this.appState = appState;
    }
}
