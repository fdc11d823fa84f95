/*
 * Wraps a ContentListener so that each callback, whatever thread calls it, is posted to the main
 * thread's looper and runs there later in call order. Each method captures its arguments in a
 * lambda and passes it to post, which returns at once without waiting for the delegate.
 */
package com.raltalor.purple.android.content.manager;

import android.os.Handler;
import android.os.Looper;

import com.raltalor.purple.android.content.ContentListener;
import com.raltalor.purple.android.content.ContentPackage;

/**
 * Forwards all notifications to the given listener on the main thread.
 */
public class MainThreadDownloadListener implements ContentListener {

    private final ContentListener delegate;
    private final Handler handler;

    public MainThreadDownloadListener(ContentListener listener) {
        delegate = listener;
        // The handler is bound to the main looper at construction, so the delegate runs on the
        // main thread no matter which thread created this object.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDownloadQueued(ContentPackage contentPackage) {
        post(() -> delegate.onDownloadQueued(contentPackage));
    }

    @Override
    public void onDownloadStarted(ContentPackage contentPackage) {
        post(() -> delegate.onDownloadStarted(contentPackage));
    }

    @Override
    public void onDownloadProgress(ContentPackage contentPackage, int percent, long speed,
            long estimatedRemaining) {
        post(() -> delegate.onDownloadProgress(contentPackage, percent, speed, estimatedRemaining));
    }

    @Override
    public void onDownloadFinished(ContentPackage contentPackage) {
        post(() -> delegate.onDownloadFinished(contentPackage));
    }

    @Override
    public void onPostProcessingProgress(ContentPackage contentPackage, int percent, long speed,
            long estimatedRemaining) {
        post(() -> delegate.onPostProcessingProgress(contentPackage, percent, speed,
                estimatedRemaining));
    }

    @Override
    public void onPostProcessingFinished(ContentPackage contentPackage) {
        post(() -> delegate.onPostProcessingFinished(contentPackage));
    }

    @Override
    public void onError(ContentPackage contentPackage, Exception e) {
        post(() -> delegate.onError(contentPackage, e));
    }

    @Override
    public void onDownloadCancelled(ContentPackage contentPackage) {
        post(() -> delegate.onDownloadCancelled(contentPackage));
    }

    @Override
    public void onDownloadInterrupted(ContentPackage contentPackage, int percent) {
        post(() -> delegate.onDownloadInterrupted(contentPackage, percent));
    }

    private void post(Runnable r) {
        // Queues r to run later on the main thread. The caller does not wait, so a worker thread
        // keeps going while listeners are being notified.
        handler.post(r);
    }

}
