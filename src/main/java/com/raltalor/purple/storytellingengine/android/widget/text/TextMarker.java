/*
 * Holds a text marker: its name and the events added to it. The events are kept in add order in a
 * list made with the marker, so addEvent works on a fresh marker.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

import java.util.ArrayList;
import java.util.List;

/**
 * Element {@code marker} of a text frame.
 */
public class TextMarker {

    private String name;

    private final List<STMarkerEvent> events = new ArrayList<>();

    public void setName(final String name) {
        this.name = name;
    }

    public void addEvent(final STMarkerEvent item) {
        events.add(item);
    }
}
