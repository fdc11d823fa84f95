package com.raltalor.purple.android.kiosk.purple.storytelling;

/**
 * Settings of the storytelling reader. Only the kiosk graph names it so far: no setting is read yet.
 */
public class StorytellingSettings {
}
