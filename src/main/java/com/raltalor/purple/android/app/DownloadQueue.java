package com.raltalor.purple.android.app;

import com.google.common.base.Optional;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * The app's queue of content downloads.
 */
public interface DownloadQueue {

    /**
     * Removes a queued download.
     */
    void remove(String contentId);

    /**
     * @return the content id of the running download, absent when none runs
     */
    Single<Optional<String>> getCurrentContentIdentifier();

    Completable cancelCurrent();
}
