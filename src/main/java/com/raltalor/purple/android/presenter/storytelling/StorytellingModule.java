/*
 * Static builders for the storytelling network AppContext and event bus.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.app.Application;
import android.net.ConnectivityManager;

import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.commons.network.NetworkAppContext;
import com.squareup.otto.AsyncBus;

import de.psdev.asyncotto.EventBus;

public class StorytellingModule {

    public static AppContext createNetworkStatus(final Application application, final ConnectivityManager connectivityManager) {
        // Builds a new NetworkAppContext on each call.
        return new NetworkAppContext(application, connectivityManager);
    }

    public static EventBus createEventBus() {
        // Each call returns a separate AsyncBus, so components exchange events only if they hold
        // the same instance.
        return new AsyncBus("StorytellingPresenterEventBus");
    }
}
