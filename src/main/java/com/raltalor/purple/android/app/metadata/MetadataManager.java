package com.raltalor.purple.android.app.metadata;

import java.util.Map;

/**
 * Collects metadata (key/value pairs) from the registered listeners, e.g. for the web pages and
 * the presenter.
 *
 * @see MetadataManagerImpl
 */
public interface MetadataManager {

    /**
     * The metadata of all listeners, merged in registration order; a later listener's value wins
     * for a key that several supply.
     */
    Map<String, String> getMetadata();

    void addMetadataListener(MetadataListener listener);

    void removeMetadataListener(MetadataListener listener);

    /**
     * Supplies metadata while it is registered.
     */
    interface MetadataListener {

        Map<String, String> getMetadata();

        String getMetadataValue(String key);
    }
}
