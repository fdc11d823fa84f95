package com.raltalor.purple.android.kiosk;

/**
 * The download state of an issue on this device.
 */
public enum IssueState {
    UNAVAILABLE,
    DOWNLOAD_QUEUED,
    DOWNLOADING,
    POST_PROCESSING,
    CURRENT
}
