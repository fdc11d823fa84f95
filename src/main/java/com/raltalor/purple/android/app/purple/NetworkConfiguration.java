package com.raltalor.purple.android.app.purple;

/**
 * Where the app's own backend calls go (ProvidersModule.provideBaseUrl turns it into the base
 * URL of the app's Retrofit).
 */
public class NetworkConfiguration {

    private final String baseUrl;

    public NetworkConfiguration(final String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
