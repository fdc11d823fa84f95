/*
 * One method per download event for a ContentPackage. Download and post-processing each report
 * progress as a percent with a speed and a remaining estimate, and onDownloadInterrupted carries a
 * percent as well.
 */
package com.raltalor.purple.android.content;

/**
 * Notifications of the download service about one content package.
 */
public interface ContentListener {

    void onDownloadQueued(ContentPackage contentPackage);

    void onDownloadStarted(ContentPackage contentPackage);

    void onDownloadProgress(ContentPackage contentPackage, int percent, long speed, long estimatedRemaining);

    void onDownloadFinished(ContentPackage contentPackage);

    void onPostProcessingProgress(ContentPackage contentPackage, int percent, long speed, long estimatedRemaining);

    void onPostProcessingFinished(ContentPackage contentPackage);

    void onError(ContentPackage contentPackage, Exception e);

    void onDownloadCancelled(ContentPackage contentPackage);

    void onDownloadInterrupted(ContentPackage contentPackage, int percent);
}
