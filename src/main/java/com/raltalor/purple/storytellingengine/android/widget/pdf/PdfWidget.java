/*
 * Holds a pdf element's settings: the content URL, whether a thumbnail is generated, and the id of
 * the widget named for that thumbnail. Each setter stores its argument as given.
 */
package com.raltalor.purple.storytellingengine.android.widget.pdf;

import com.raltalor.purple.storytellingengine.android.widget.STWidget;

/**
 * Element {@code pdf}.
 */
public class PdfWidget extends STWidget {

    private String contentUrl;

    private boolean generateThumbnail;

    /**
     * An id string, not a widget reference; it is not checked against other widgets here.
     */
    private String thumbnailWidgetId;

    public void setContentUrl(final String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setGenerateThumbnail(final boolean generateThumbnail) {
        this.generateThumbnail = generateThumbnail;
    }

    public void setThumbnailWidgetId(final String thumbnailWidgetId) {
        this.thumbnailWidgetId = thumbnailWidgetId;
    }
}
