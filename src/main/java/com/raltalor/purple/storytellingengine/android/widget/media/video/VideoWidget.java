/*
 * Holds a video element's playback settings: what starting and stopping do, whether the window
 * mode may be toggled, and whether playback follows visibility. Each setter stores its argument
 * without checks.
 */
package com.raltalor.purple.storytellingengine.android.widget.media.video;

import com.raltalor.purple.storytellingengine.android.widget.media.MediaWidget;

/**
 * Element {@code video}.
 */
public class VideoWidget extends MediaWidget {

    /**
     * Null until setStartBehavior runs; a value from StartBehavior.fromValue is never null, since
     * it gives RESUME for null or unknown text.
     */
    private StartBehavior startBehavior;

    private StopBehavior stopBehavior;

    private boolean allowWindowModeToggle;

    private boolean playbackMatchesVisibility;

    public void setStartBehavior(final StartBehavior startBehavior) {
        this.startBehavior = startBehavior;
    }

    public void setStopBehavior(final StopBehavior stopBehavior) {
        this.stopBehavior = stopBehavior;
    }

    public void setAllowWindowModeToggle(final boolean allowWindowModeToggle) {
        this.allowWindowModeToggle = allowWindowModeToggle;
    }

    public void setPlaybackMatchesVisibility(final boolean playbackMatchesVisibility) {
        this.playbackMatchesVisibility = playbackMatchesVisibility;
    }
}
