package com.raltalor.purple.android.app.menu;

/**
 * Listener of the app menu, handed to the kiosk. No member is called yet.
 */
public interface MenuListener {
}
