package com.raltalor.purple.android.app.purple;

import android.net.Uri;

/**
 * Builds backend URLs that carry the app's parameters (see {@link PurpleAppState}).
 */
public class PurpleUrlBuilder {

    private final PurpleAppState appState;

    public PurpleUrlBuilder(final PurpleAppState appState) {
        this.appState = appState;
    }

    public Uri.Builder buildUrl(final String url) {
        return appState.newUriBuilder(url);
    }
}
