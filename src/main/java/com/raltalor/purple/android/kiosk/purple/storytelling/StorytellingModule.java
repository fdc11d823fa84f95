/*
 * Builds the storytelling reader's parts: a ContentLoader over the kiosk storage, a ScriptEngine
 * from the Android context and resources, and a StorytellingEngine that combines the two. Every
 * method except provideEventBus returns a new object on each call.
 */
package com.raltalor.purple.android.kiosk.purple.storytelling;

import android.content.Context;
import android.content.res.Resources;

import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.scriptingengine.android.ScriptEngine;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.content.ContentLoader;

import de.psdev.asyncotto.EventBus;

/**
 * Makes the objects of the storytelling reader.
 */
public class StorytellingModule {

    public ContentLoader provideContentLoader(final KioskStorage kioskStorage) {
        return new ContentLoader(kioskStorage);
    }

    public ScriptEngine provideScriptEngine(final Context context, final Resources resources) {
        return new ScriptEngine(context, resources);
    }

    /**
     * The reader posts on the kiosk's event bus.
     */
    public EventBus provideEventBus(final EventBus eventBus) {
        // No new bus is made; the argument is returned as it is.
        return eventBus;
    }

    /**
     * Takes the loader and the script engine as arguments, so both must be built before the
     * engine.
     */
    public StorytellingEngine provideStorytellingEngine(final ContentLoader contentLoader,
                                                        final ScriptEngine scriptEngine) {
        return new StorytellingEngine(contentLoader, scriptEngine);
    }

    /**
     * Has no dependencies and returns a new settings object on each call.
     */
    public StorytellingSettings provideStorytellingSettings() {
        return new StorytellingSettings();
    }
}
