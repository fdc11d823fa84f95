package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.content.ContentListener;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.StoragePath;

/**
 * Interface for a download service that can download a content package.
 */
public interface DownloadServiceApi {

    /**
     * Starts a download for a given content package.
     */
    void startDownload(StoragePath storagePath, ContentPackage pkg);

    /**
     * Adds a listener for content package notifications.
     */
    void addListener(ContentListener listener);

    /**
     * Stops a running download or removes a queued download.
     *
     * @param contentPackageId id of the content package that should not be downloaded anymore
     */
    void stopDownload(String contentPackageId);

    /**
     * Stops all downloads.
     */
    void stopAllDownloads();

    /**
     * Removes a listener for content package notifications.
     */
    void removeListener(ContentListener listener);

}
