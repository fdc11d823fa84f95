package com.raltalor.purple.android.app.download;

/**
 * Content downloads as the presenters see them. No member is called yet.
 */
public interface DownloadManager {
}
