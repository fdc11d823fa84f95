/*
 * Holds a text frame: its markup content, an optional scrolling output, scrolling options,
 * hyphenation and fade-out flags, a marker trigger offset, and its markers. Of these, only the
 * content can be read back. Markers accumulate in a list created with the widget, so addMarker can
 * be called any number of times. The other fields are stored by their setters as given.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.stage.ScrollingOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Element {@code textFrame}: text given as markup, with markers that run actions while it scrolls.
 */
public class TextFrameWidget extends STWidget {

    private String content;

    /**
     * Null until setScrollingOutput runs, so a frame whose scrolling output is never set keeps
     * null here.
     */
    private TextScrollingOutput scrollingOutput;

    private ScrollingOptions scrollingOptions;

    private boolean hyphenationEnabled;

    private boolean fadeOut;

    private float markerTriggerOffset;

    /**
     * Kept in add order; two markers with the same name are both kept, since the add does no
     * check.
     */
    private final List<TextMarker> markers = new ArrayList<>();

    public String getContent() {
        return content;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public void setScrollingOutput(final TextScrollingOutput scrollingOutput) {
        this.scrollingOutput = scrollingOutput;
    }

    public void setScrollingOptions(final ScrollingOptions scrollingOptions) {
        this.scrollingOptions = scrollingOptions;
    }

    public void setHyphenationEnabled(final boolean hyphenationEnabled) {
        this.hyphenationEnabled = hyphenationEnabled;
    }

    public void setFadeOut(final boolean fadeOut) {
        this.fadeOut = fadeOut;
    }

    public void setMarkerTriggerOffset(final float markerTriggerOffset) {
        this.markerTriggerOffset = markerTriggerOffset;
    }

    public void addMarker(final TextMarker item) {
        markers.add(item);
    }
}
