/*
 * Stand-in: the content loader of the storytelling engine is not part of this project. It keeps
 * the kiosk store and loads nothing.
 */
package com.raltalor.purple.storytellingengine.android.content;

import com.raltalor.purple.android.kiosk.KioskStorage;

/**
 * Loads the content of the storytelling reader from the kiosk's content store. Only the kiosk
 * graph names it so far: it holds the store and loads nothing yet.
 */
public class ContentLoader {

    private final KioskStorage kioskStorage;

    public ContentLoader(final KioskStorage kioskStorage) {
        this.kioskStorage = kioskStorage;
    }
}
