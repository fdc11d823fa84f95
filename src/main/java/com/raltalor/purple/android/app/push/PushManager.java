package com.raltalor.purple.android.app.push;

/**
 * Push notifications of the app, handed to the kiosk. No member is called yet.
 */
public interface PushManager {
}
