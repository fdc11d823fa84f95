/*
 * Fan-out ContentListener: each callback loops over the registered listeners in the order they
 * were added and passes the same arguments on unchanged. No call is wrapped in a try block, so an
 * exception thrown by one listener ends that loop before the listeners after it are reached.
 */
package com.raltalor.purple.android.content;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Forwards every notification to all registered listeners. Listeners may be added and removed
 * from any thread while notifications are delivered.
 */
public class ListenerRegistry implements ContentListener {

    /**
     * Each loop iterates over a snapshot, so listeners added or removed during delivery, even by a
     * listener itself, cause no ConcurrentModificationException and only affect later
     * notifications.
     */
    private final Set<ContentListener> listeners = new CopyOnWriteArraySet<>();

    public void addListener(final ContentListener listener) {
        // A listener already present is not added a second time, so it receives each notification
        // once.
        listeners.add(listener);
    }

    public void removeListener(final ContentListener listener) {
        // Matching uses equals; removing a listener that was never added does nothing.
        listeners.remove(listener);
    }

    @Override
    public void onDownloadQueued(final ContentPackage contentPackage) {
        for (final ContentListener listener : listeners) {
            listener.onDownloadQueued(contentPackage);
        }
    }

    @Override
    public void onDownloadStarted(final ContentPackage contentPackage) {
        for (final ContentListener listener : listeners) {
            listener.onDownloadStarted(contentPackage);
        }
    }

    @Override
    public void onDownloadProgress(final ContentPackage contentPackage, final int percent, final long speed,
                                   final long estimatedRemaining) {
        // Percent, speed and estimate pass through as given, with no scaling or range check.
        for (final ContentListener listener : listeners) {
            listener.onDownloadProgress(contentPackage, percent, speed, estimatedRemaining);
        }
    }

    @Override
    public void onDownloadFinished(final ContentPackage contentPackage) {
        for (final ContentListener listener : listeners) {
            listener.onDownloadFinished(contentPackage);
        }
    }

    @Override
    public void onPostProcessingProgress(final ContentPackage contentPackage, final int percent, final long speed,
                                         final long estimatedRemaining) {
        for (final ContentListener listener : listeners) {
            listener.onPostProcessingProgress(contentPackage, percent, speed, estimatedRemaining);
        }
    }

    @Override
    public void onPostProcessingFinished(final ContentPackage contentPackage) {
        for (final ContentListener listener : listeners) {
            listener.onPostProcessingFinished(contentPackage);
        }
    }

    @Override
    public void onError(final ContentPackage contentPackage, final Exception e) {
        for (final ContentListener listener : listeners) {
            listener.onError(contentPackage, e);
        }
    }

    @Override
    public void onDownloadCancelled(final ContentPackage contentPackage) {
        for (final ContentListener listener : listeners) {
            listener.onDownloadCancelled(contentPackage);
        }
    }

    @Override
    public void onDownloadInterrupted(final ContentPackage contentPackage, final int percent) {
        for (final ContentListener listener : listeners) {
            listener.onDownloadInterrupted(contentPackage, percent);
        }
    }
}
