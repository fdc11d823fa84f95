package com.raltalor.purple.android.app.purple.push;

/**
 * The backend's push registration service (Retrofit). No endpoint is called yet.
 */
public interface PushRegistrationAPI {
}
