/*
 * Stand-in: the configuration of the storytelling engine, whose renderer is not part of this
 * project. Nothing reads a setting from it yet; it is handed to StorytellingRendererFactory.
 */
package com.raltalor.purple.storytellingengine.android.config;

public class EngineConfiguration {
}
