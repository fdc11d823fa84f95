package com.raltalor.purple.android.content;

/**
 * A download that failed; the cause says why.
 */
public class DownloadException extends Exception {

    public DownloadException(final Exception cause) {
        super(cause);
    }
}
