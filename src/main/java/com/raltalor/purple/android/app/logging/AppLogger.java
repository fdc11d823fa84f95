package com.raltalor.purple.android.app.logging;

/**
 * App logging as the kiosk sees it. No member is called yet.
 */
public interface AppLogger {
}
