package com.raltalor.purple.android.app;

/**
 * Navigation of the app as handed to the kiosk. No member is called yet.
 */
public interface AppRouter {
}
