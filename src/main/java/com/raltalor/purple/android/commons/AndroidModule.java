package com.raltalor.purple.android.commons;

import android.app.Application;
import android.content.res.Resources;

/**
 * Android framework objects for the object graph.
 */
public final class AndroidModule {

    private AndroidModule() {
    }

    public static Resources provideResources(final Application application) {
        return application.getResources();
    }
}
