package com.raltalor.purple.android.kiosk.purple.tracking.events.screen;

import com.raltalor.purple.android.kiosk.purple.model.entities.Publication;

/**
 * Tracking event: the kiosk screen shows the issues of one publication.
 */
public class PublicationScreenEvent {

    private final Publication publication;

    public PublicationScreenEvent(final Publication publication) {
        this.publication = publication;
    }

    public Publication getPublication() {
        return publication;
    }
}
