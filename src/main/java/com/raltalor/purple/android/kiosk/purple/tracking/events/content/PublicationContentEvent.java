package com.raltalor.purple.android.kiosk.purple.tracking.events.content;

import com.raltalor.purple.android.kiosk.purple.model.entities.Publication;

/**
 * Tracking event: the content of one publication was viewed.
 */
public class PublicationContentEvent {

    private final Publication publication;

    public PublicationContentEvent(final Publication publication) {
        this.publication = publication;
    }

    public Publication getPublication() {
        return publication;
    }
}
