/*
 * Widget that adds only an image URL to STWidget, stored as given and null until set.
 */
package com.raltalor.purple.storytellingengine.android.widget.image;

import com.raltalor.purple.storytellingengine.android.widget.STWidget;

/**
 * Element {@code image}.
 */
public class ImageWidget extends STWidget {

    private String imageUrl;

    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
