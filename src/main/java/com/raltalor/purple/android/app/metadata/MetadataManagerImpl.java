/*
 * Merges the key/value maps of registered listeners into a new read-only map on each getMetadata
 * call. Listeners sit in a copy-on-write set, so adding one twice keeps a single entry, and the
 * set may change while a merge iterates.
 */
package com.raltalor.purple.android.app.metadata;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the registered metadata listeners and merges what they supply.
 */
public class MetadataManagerImpl implements MetadataManager {

    private final Set<MetadataListener> listeners = new CopyOnWriteArraySet<>();

    @Override
    public Map<String, String> getMetadata() {
        final Map<String, String> metadata = new LinkedHashMap<>();
        // The set iterates in insertion order, so if listener A then B both supply key "x", B's
        // putAll runs last and its value stays.
        for (final MetadataListener listener : listeners) {
            metadata.putAll(listener.getMetadata());
        }
        return Collections.unmodifiableMap(metadata);
    }

    @Override
    public void addMetadataListener(final MetadataListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeMetadataListener(final MetadataListener listener) {
        listeners.remove(listener);
    }
}
