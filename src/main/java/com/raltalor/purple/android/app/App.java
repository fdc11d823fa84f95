package com.raltalor.purple.android.app;

/**
 * The app as the kiosk sees it (PurpleKioskModule.provideApp). No member is called yet.
 */
public interface App {
}
