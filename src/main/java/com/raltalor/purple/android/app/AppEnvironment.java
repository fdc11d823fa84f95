package com.raltalor.purple.android.app;

/**
 * The environment the app runs in, read from the kiosk configuration. No member is called yet.
 */
public interface AppEnvironment {
}
