/*
 * Callbacks for a package's download size, its download and post-processing progress, and each
 * move from one ContentPackageState to another, with an extra value passed along.
 */
package com.raltalor.purple.android.content;

/**
 * State changes of content packages as the kiosk sees them.
 */
public interface ContentManagerListener {

    void updateDownloadSize(String contentPackageId, int size);

    void onDownloadProgress(ContentPackage contentPackage, int percent, long speed, long estimatedRemaining);

    void onPostProcessingProgress(ContentPackage contentPackage, int percent, long speed, long estimatedRemaining);

    void onContentPackageStateChanged(ContentPackage contentPackage, ContentPackageState previousState,
                                      ContentPackageState newState, Object extra);
}
