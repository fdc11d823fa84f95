package com.raltalor.purple.android.app;

/**
 * The app's queue of background tasks, handed to the kiosk. No member is called yet.
 */
public interface TaskQueue {
}
