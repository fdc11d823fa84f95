package com.raltalor.purple.android.app;

/**
 * An app feature handed to the kiosk and the feedback provider. No member is called yet.
 */
public interface AppFeature {
}
