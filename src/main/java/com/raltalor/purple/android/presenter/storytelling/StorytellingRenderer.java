/*
 * Stand-in: the renderer of the storytelling engine, which is not part of this project. It only
 * keeps the configuration it was made for and draws nothing.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.storytellingengine.android.config.EngineConfiguration;

public class StorytellingRenderer {

    private final EngineConfiguration configuration;

    StorytellingRenderer(final EngineConfiguration configuration) {
        this.configuration = configuration;
    }
}
