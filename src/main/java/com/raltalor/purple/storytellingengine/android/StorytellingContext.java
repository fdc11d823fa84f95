package com.raltalor.purple.storytellingengine.android;

/**
 * What the storytelling engine hands its parts: here, the log that reports problems of the
 * content.
 */
public interface StorytellingContext {

    StorytellingLog getStorytellingLog();
}
