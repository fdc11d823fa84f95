/*
 * States a package moves through, reported to listeners as the previous and new state.
 */
package com.raltalor.purple.android.content;

public enum ContentPackageState {
    DOWNLOAD_COMPLETE,
    INCOMPLETE,
    DOWNLOAD_QUEUED,
    DOWNLOAD_IN_PROGRESS,
    DOWNLOAD_POST_PROCESSING,
    DOWNLOAD_CANCELLED,
    DOWNLOAD_FAILED,
    UNAVAILABLE
}
