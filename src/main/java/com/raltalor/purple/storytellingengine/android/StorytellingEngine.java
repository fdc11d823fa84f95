/*
 * Stand-in: the storytelling engine (rendering) is not part of this project. It keeps its content
 * loader and script engine and renders nothing.
 */
package com.raltalor.purple.storytellingengine.android;

import com.raltalor.purple.scriptingengine.android.ScriptEngine;
import com.raltalor.purple.storytellingengine.android.content.ContentLoader;

/**
 * The storytelling engine of the reader. Only the kiosk graph names it so far: it holds its
 * content loader and script engine and renders nothing yet.
 */
public class StorytellingEngine {

    private final ContentLoader contentLoader;

    private final ScriptEngine scriptEngine;

    public StorytellingEngine(final ContentLoader contentLoader, final ScriptEngine scriptEngine) {
        this.contentLoader = contentLoader;
        this.scriptEngine = scriptEngine;
    }
}
