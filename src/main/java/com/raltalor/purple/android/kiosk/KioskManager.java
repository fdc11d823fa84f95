package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.kiosk.purple.model.entities.Edition;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;

import io.reactivex.Observable;

/**
 * The current kiosk, its synchronization with the backend and lookups in it.
 */
public interface KioskManager {

    void startSync();

    /**
     * Emits the current kiosk, waiting for the first one if none is loaded yet.
     */
    Observable<Edition> getKiosk();

    Observable<Issue> getIssue(String issueId);

    Observable<IssueBase> getIssueBase(String issueId);

    void addKioskListener(KioskListener kioskListener);

    void removeKioskListener(KioskListener kioskListener);

    enum ErrorType {
        OTHER,
        NO_CONNECTION
    }

    interface KioskListener {

        void onKioskUpdated(Edition kiosk);

        void onSyncStarted();

        void onSyncFinished();

        /**
         * The kiosk is the last one known, null if there is none.
         */
        void onSyncError(ErrorType errorType, Exception exception, Edition kiosk);

        void onKioskNotAvailable();

        void onCategorySelectionNeeded();
    }
}
