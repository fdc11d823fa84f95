package com.raltalor.purple.android.app.purple.status;

import android.app.Application;

/**
 * The app's status as the base activity holds it. No member is called yet.
 */
public class StatusManager {

    private final Application application;

    public StatusManager(final Application application) {
        this.application = application;
    }
}
