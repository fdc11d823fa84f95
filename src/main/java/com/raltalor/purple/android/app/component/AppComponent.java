package com.raltalor.purple.android.app.component;

/**
 * The app-level component as the kiosk sees it. No member is called yet.
 */
public interface AppComponent {
}
