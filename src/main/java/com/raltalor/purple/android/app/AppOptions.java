package com.raltalor.purple.android.app;

/**
 * App options read from the kiosk configuration. No member is called yet.
 */
public interface AppOptions {
}
