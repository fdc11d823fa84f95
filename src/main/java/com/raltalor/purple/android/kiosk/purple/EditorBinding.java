/*
 * Declares the object graph of the storytelling reader. It injects a StorytellingFragment and
 * hands out the metadata manager, event bus and storytelling engine directly. Its Builder takes a
 * StorytellingModule and then builds the graph.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.kiosk.purple.storytelling.StorytellingModule;
import com.raltalor.purple.android.presenter.storytelling.StorytellingFragment;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;

import de.psdev.asyncotto.EventBus;

/**
 * Graph of the storytelling reader.
 */
public interface EditorBinding {

    void inject(StorytellingFragment fragment);

    MetadataManager metadataManager();

    EventBus eventBus();

    StorytellingEngine storytellingEngine();

    interface Builder {

        Builder module(StorytellingModule module);

        EditorBinding build();
    }
}
