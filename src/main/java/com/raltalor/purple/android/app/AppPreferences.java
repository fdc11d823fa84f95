package com.raltalor.purple.android.app;

/**
 * App information read from the kiosk configuration (input of the purple app state). No member is called yet.
 */
public interface AppPreferences {
}
