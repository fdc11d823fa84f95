package com.raltalor.purple.android.app.download;

/**
 * Controls content downloads, handed to the kiosk. No member is called yet.
 */
public interface DownloadController {
}
