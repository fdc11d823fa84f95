/*
 * Base for media widgets that adds playback settings to STWidget. They default to null, false and
 * 0 until set, and none is checked. Signal inputs accumulate in an owned list in the order they
 * are added.
 */
package com.raltalor.purple.storytellingengine.android.widget.media;

import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.SignalInput;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget that plays a media file: the attributes and signal inputs shared by video and audio.
 */
public abstract class MediaWidget extends STWidget {

    private String contentUrl;

    private boolean showControls;

    private boolean loop;

    /**
     * A float stored without any unit conversion or sign check.
     */
    private float startDelay;

    private boolean autoplay;

    private final List<SignalInput> signalInputs = new ArrayList<>();

    public void setContentUrl(final String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setShowControls(final boolean showControls) {
        this.showControls = showControls;
    }

    public void setLoop(final boolean loop) {
        this.loop = loop;
    }

    public void setStartDelay(final float startDelay) {
        this.startDelay = startDelay;
    }

    public void setAutoplay(final boolean autoplay) {
        this.autoplay = autoplay;
    }

    /**
     * Appends without checking for null, duplicates or isValid(), so every input given here is
     * kept.
     */
    public void addSignalInput(final SignalInput item) {
        signalInputs.add(item);
    }
}
