/*
 * Implements KioskStorage on top of the ContentManager. Whether an issue or a preview is present
 * is read from the package state stored under its identifier and version, and only
 * DOWNLOAD_COMPLETE counts as present. storeContent and migrateContent register the files of a
 * package directory with the content manager. deleteContent removes an issue's folder, and
 * openContent either starts a download or hands a complete issue to the reader. Content listeners
 * hear about completed packages and download sizes, while issue-state listeners hear about
 * deletions.
 */
package com.raltalor.purple.android.kiosk.purple.service;

import com.raltalor.purple.android.app.AppOptions;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.ContentManagerListener;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.ContentPackageState;
import com.raltalor.purple.android.content.StoragePath;
import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.IssueStateListener;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.kiosk.purple.IssueDownloads;
import com.raltalor.purple.android.kiosk.purple.IssueUtils;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager;
import com.raltalor.purple.android.kiosk.purple.KioskUserManager;
import com.raltalor.purple.android.kiosk.purple.model.entities.Edition;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.model.entities.PreviewIssue;
import com.raltalor.purple.android.kiosk.purple.model.entities.Publication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.reactivex.Completable;

/**
 * The kiosk's content on the device. The content of an issue, preview or promo is a content
 * package kept by the ContentManager under the content's database identifier and version; an
 * issue is CURRENT when its package is complete.
 */
public class SearchService implements KioskStorage {

    private static final Logger LOG = LoggerFactory.getLogger(SearchService.class);

    private final ContentManager contentManager;

    private final KioskConfigurationManager kioskConfiguration;

    private final KioskUserManager userManager;

    private final AppOptions appOptions;

    /**
     * Copy-on-write, so listeners can be added or removed while a notification loop runs; each
     * loop sees the set as it was when it began. Adding the same listener twice has no effect.
     */
    private final Set<ContentManagerListener> contentListeners = new CopyOnWriteArraySet<>();

    /**
     * Only deleteContent notifies these listeners; storing content reports to the content
     * listeners instead.
     */
    private final Set<IssueStateListener> issueStateListeners = new CopyOnWriteArraySet<>();

    public SearchService(final ContentManager contentManager, final KioskConfigurationManager kioskConfiguration,
                         final KioskUserManager userManager, final AppOptions appOptions) {
        this.contentManager = contentManager;
        this.kioskConfiguration = kioskConfiguration;
        this.userManager = userManager;
        this.appOptions = appOptions;
    }

    @Override
    public void initialize() {
        final File root = contentManager.getStoragePath().getRoot();
        // mkdirs also creates missing parent directories. If it fails, the failure is only logged
        // and initialize still returns normally.
        if (!root.isDirectory() && !root.mkdirs()) {
            LOG.warn("Could not create the content directory {}", root);
        }
    }

    /**
     * Marks the kiosk's issues and previews as downloaded or not.
     */
    @Override
    public void setKiosk(final Edition kiosk) {
        // Makes one package-state lookup per issue and per preview. A flag that was true becomes
        // false when the package is no longer complete.
        for (final Publication publication : kiosk.getPublications()) {
            for (final Issue issue : publication.getIssues()) {
                issue.setDownloaded(isComplete(issue));
                final PreviewIssue preview = issue.getPreviewIssue();
                if (preview != null) {
                    preview.setDownloaded(isComplete(preview));
                }
            }
        }
    }

    @Override
    public void addContentManagerListener(final ContentManagerListener listener) {
        contentListeners.add(listener);
    }

    /**
     * Records the files now in the package's directory as the package's content, which makes it
     * complete, and tells the listeners.
     */
    @Override
    public void storeContent(final ContentPackage contentPackage) {
        final StoragePath path = contentManager.getStoragePath();
        final File directory = path.getPackageDirectory(contentPackage);
        // listFilesAndDirs walks the directory recursively, and its result includes the directory
        // itself as well as every file and subdirectory. That whole list goes to
        // updatePackageFiles.
        contentManager.updatePackageFiles(path, contentPackage,
                new ArrayList<>(FileUtils.listFilesAndDirs(directory, TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE)));
        // Listeners are always told DOWNLOAD_IN_PROGRESS to DOWNLOAD_COMPLETE, with a null last
        // argument, whatever state the package was in before.
        for (final ContentManagerListener listener : contentListeners) {
            listener.onContentPackageStateChanged(contentPackage, ContentPackageState.DOWNLOAD_IN_PROGRESS,
                    ContentPackageState.DOWNLOAD_COMPLETE, null);
        }
    }

    @Override
    public Completable deleteContent(final IssueBase issue) {
        // Nothing happens until the Completable is subscribed, and the action runs again on each
        // subscription. A null issue completes without any effect.
        return Completable.fromAction(() -> {
            if (issue == null) {
                return;
            }
            // deleteQuietly signals failure by its return value instead of throwing. A missing
            // folder or a failed delete therefore still clears the flag and notifies the
            // listeners.
            FileUtils.deleteQuietly(new File(contentManager.getStoragePath().getRoot(), issue.getIdentifier()));
            issue.setDownloaded(false);
            // Listeners receive the issue's id, not the identifier that names the folder.
            notifyIssueState(issue, IssueState.UNAVAILABLE);
        });
    }

    /**
     * Moves the old folder's files into the package directory of the issue's version.
     */
    @Override
    public void migrateContent(final IssueBase issue, final File issueFolder) {
        final StoragePath path = contentManager.getStoragePath();
        final File directory = path.getPackageDirectory(issue.getIdentifier(), issue.getVersion());
        try {
            // copyDirectory creates the target when needed and overwrites files of the same name.
            // The source folder is copied, not deleted.
            FileUtils.copyDirectory(issueFolder, directory);
            // The package key uses the same identifier and version as the directory just filled,
            // which are also the key isComplete later reads.
            final ContentPackage contentPackage = ContentPackage.builder()
                    .id(issue.getIdentifier()).version(issue.getVersion()).build();
            contentManager.updatePackageFiles(path, contentPackage,
                    new ArrayList<>(FileUtils.listFilesAndDirs(directory, TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE)));
            issue.setDownloaded(true);
        } catch (final IOException e) {
            LOG.warn("Could not migrate {} from {}: {}", issue, issueFolder, e.getMessage());
        }
    }

    /**
     * Only forwards the size to every content listener; nothing is stored here.
     */
    @Override
    public void updateDownloadSize(final String contentPackageId, final int size) {
        for (final ContentManagerListener listener : contentListeners) {
            listener.updateDownloadSize(contentPackageId, size);
        }
    }

    /**
     * Opens the issue in the reader when the user owns it and it is downloaded. An owned issue
     * that is not downloaded is downloaded, as the kiosk screen's cell does.
     */
    @Override
    public void openContent(final IssueBase issue) {
        // Delegates with page number 0.
        openContent(issue, 0);
    }

    @Override
    public void openContent(final IssueBase issue, final int pageNumber) {
        // A null issue or a preview stops here, because instanceof is false for both; such an
        // issue is not opened even when its package is complete. For an Issue, mayOpen decides
        // whether it may be opened.
        if (!(issue instanceof Issue) || !userManager.mayOpen(issue)) {
            LOG.debug("Not opening {}: not owned", issue);
            return;
        }
        // If the issue is incomplete, a call made while its download is running does not start a
        // second download. In either incomplete case the method returns without opening, so the
        // issue has to be opened again once the package is complete.
        if (!isComplete(issue)) {
            final IssueDownloads downloads = IssueDownloads.getInstance(kioskConfiguration.getApplication());
            if (!downloads.isDownloading(issue)) {
                downloads.start(issue, this);
            }
            return;
        }
        final Issue kioskIssue = (Issue) issue;
        appOptions.openIssue(kioskIssue.getId(), kioskIssue.getRevision(), kioskIssue.getName(),
                IssueUtils.createReaderArgumentsForPage(kioskIssue, pageNumber, true));
    }

    @Override
    public IssueState getIssueState(final Issue issue) {
        // Only CURRENT or UNAVAILABLE comes from here; a download in progress reads as
        // UNAVAILABLE.
        return isComplete(issue) ? IssueState.CURRENT : IssueState.UNAVAILABLE;
    }

    @Override
    public void addIssueStateListener(final IssueStateListener listener) {
        issueStateListeners.add(listener);
    }

    @Override
    public void removeIssueStateListener(final IssueStateListener listener) {
        issueStateListeners.remove(listener);
    }

    /**
     * Any state other than DOWNLOAD_COMPLETE, including a null state, counts as incomplete.
     */
    private boolean isComplete(final IssueBase issue) {
        return contentManager.getContentPackageState(issue.getIdentifier(), issue.getVersion())
                == ContentPackageState.DOWNLOAD_COMPLETE;
    }

    /**
     * Runs on the caller's thread; for deleteContent that is the thread that subscribes.
     */
    private void notifyIssueState(final IssueBase issue, final IssueState state) {
        for (final IssueStateListener listener : issueStateListeners) {
            listener.onIssueStateChanged(issue.getId(), state);
        }
    }
}
