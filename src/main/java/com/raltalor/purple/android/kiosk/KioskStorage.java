package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.content.ContentManagerListener;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.kiosk.purple.model.entities.Edition;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;

import java.io.File;

import io.reactivex.Completable;

/**
 * The issue content on the device: stores, opens and deletes it and knows each issue's state.
 */
public interface KioskStorage {

    void initialize();

    void setKiosk(Edition kiosk);

    void addContentManagerListener(ContentManagerListener listener);

    void storeContent(ContentPackage contentPackage);

    /**
     * Completes at once for null (an issue without preview).
     */
    Completable deleteContent(IssueBase issue);

    /**
     * Takes over the files of an issue stored by an older app version.
     */
    void migrateContent(IssueBase issue, File issueFolder);

    void updateDownloadSize(String contentPackageId, int size);

    void openContent(IssueBase issue);

    /**
     * Opens the issue as {@link #openContent(IssueBase)} does, at the page.
     */
    void openContent(IssueBase issue, int pageNumber);

    IssueState getIssueState(Issue issue);

    void addIssueStateListener(IssueStateListener listener);

    void removeIssueStateListener(IssueStateListener listener);
}
