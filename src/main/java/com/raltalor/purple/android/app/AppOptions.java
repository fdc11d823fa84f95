package com.raltalor.purple.android.app;

import android.os.Bundle;

/**
 * App options read from the kiosk configuration: what the app does for the kiosk.
 */
public interface AppOptions {

    /**
     * Opens downloaded issue content in the app's reader.
     */
    void openIssue(String id, int revision, String name, Bundle readerArguments);
}
