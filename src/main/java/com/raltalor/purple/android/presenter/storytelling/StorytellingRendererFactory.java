/*
 * Static factory that wraps an engine configuration in a new StorytellingRenderer on each call.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.storytellingengine.android.config.EngineConfiguration;

/**
 * Makes the storytelling renderer for an engine configuration.
 */
public final class StorytellingRendererFactory {

    /**
     * Private so the class is used only through its static method.
     */
    private StorytellingRendererFactory() {
    }

    public static StorytellingRenderer create(final EngineConfiguration config) {
        return new StorytellingRenderer(config);
    }
}
