package com.raltalor.purple.storytellingengine.android.widget.text;

/**
 * Element {@code textScrollingOutput} of a text frame: a signal output for the scrolling between two markers.
 */
public class TextScrollingOutput {

    private String id;

    private String startMarker;

    private String endMarker;

    public void setId(final String id) {
        this.id = id;
    }

    public void setStartMarker(final String startMarker) {
        this.startMarker = startMarker;
    }

    public void setEndMarker(final String endMarker) {
        this.endMarker = endMarker;
    }
}
