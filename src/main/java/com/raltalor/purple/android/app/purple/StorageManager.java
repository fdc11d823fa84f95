package com.raltalor.purple.android.app.purple;

import android.app.Application;

import com.raltalor.purple.android.content.ContentManager;

import de.psdev.asyncotto.EventBus;

/**
 * Where downloaded content is stored (built by ProvidersModule.provideStorage). No member is
 * called yet.
 */
public class StorageManager {

    private final Application application;

    private final EventBus eventBus;

    private final ContentManager contentManager;

    public StorageManager(final Application application, final EventBus eventBus, final ContentManager contentManager) {
        this.application = application;
        this.eventBus = eventBus;
        this.contentManager = contentManager;
    }
}
