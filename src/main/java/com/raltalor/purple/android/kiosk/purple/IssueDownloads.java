/*
 * Keeps bookkeeping for each package: its percent done, the store it goes to and a queue of
 * packages waiting for the service. It forwards start and stop requests to the bound download
 * service, and binds to that service the first time a download starts. Packages started before the
 * binding completes wait in the queue and are sent once the connection arrives. Service callbacks
 * set the running id and the percentages. Cancel, remove and every ending callback go through one
 * cleanup step that clears the entries and notifies listeners.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.common.base.Optional;
import com.raltalor.purple.android.app.DownloadQueue;
import com.raltalor.purple.android.content.ContentItem;
import com.raltalor.purple.android.content.ContentListener;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.manager.AndroidDownloadService;
import com.raltalor.purple.android.content.manager.DownloadServiceApi;
import com.raltalor.purple.android.content.manager.MainThreadDownloadListener;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueContent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * The issue downloads of the kiosk screens, run by the download service: start, progress,
 * cancel. A finished download is handed to the kiosk's content store, which records it and tells
 * the kiosk. All calls and listener callbacks happen on the main thread.
 */
public final class IssueDownloads implements ContentListener, DownloadQueue {

    private static final Logger LOG = LoggerFactory.getLogger(IssueDownloads.class);

    /**
     * Shared instance. It is replaced when getInstance is called with a different application
     * context.
     */
    private static IssueDownloads instance;

    private final Context context;

    private final ContentManager contentManager;

    /**
     * Percent done per package id, while the package is queued or downloading.
     */
    private final Map<String, Integer> progress = new ConcurrentHashMap<>();

    /**
     * The store that receives each package once post-processing ends, keyed by the same id as
     * progress. An entry exists only between start and cleanup.
     */
    private final Map<String, KioskStorage> stores = new ConcurrentHashMap<>();

    /**
     * Packages started while no service was connected. They are sent and then cleared in
     * onServiceConnected.
     */
    private final List<ContentPackage> pending = new ArrayList<>();

    /**
     * A copy-on-write set, so a listener may add or remove listeners during a notification without
     * breaking the loop.
     */
    private final Set<Listener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Null until the binding connects and again after a disconnect. start and remove check it
     * before each call.
     */
    private DownloadServiceApi service;

    /**
     * Id of the package the service is downloading, null when none runs.
     */
    private volatile String current;

    /**
     * True once bindService has succeeded, so repeated starts do not bind twice. A disconnect or a
     * failed bind leaves it false, so the next start tries to bind again.
     */
    private boolean binding;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder binder) {
            // The cast needs the local binder of AndroidDownloadService; any other binder throws
            // ClassCastException. This object is registered before the queue is sent, so no
            // callback of a sent package is missed.
            service = ((AndroidDownloadService.DownloadBinder) binder).getService();
            service.addListener(new MainThreadDownloadListener(IssueDownloads.this));
            // Starts each package queued while unbound, in the order start() was called, then
            // empties the queue.
            for (final ContentPackage contentPackage : pending) {
                service.startDownload(contentManager.getStoragePath(), contentPackage);
            }
            pending.clear();
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            // Progress and store entries are kept. Only the next start() binds again.
            service = null;
            binding = false;
        }
    };

    private IssueDownloads(final Context context) {
        // Keeps the application context, which outlives any Activity that calls getInstance.
        this.context = context.getApplicationContext();
        // This cast requires the application context to be an Application.
        this.contentManager = ContentManager.getInstance((android.app.Application) this.context);
    }

    public static synchronized IssueDownloads getInstance(final Context context) {
        // Compares by identity: a different application context object gets a new instance, and
        // listeners registered on the old one stay with the old one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new IssueDownloads(context);
        }
        return instance;
    }

    /**
     * Downloads the issue's content; the store records it when it is complete.
     */
    public void start(final IssueBase issue, final KioskStorage store) {
        final ContentPackage contentPackage = toPackage(issue);
        // Writing 0 at once makes isDownloading true before the service reports anything, so a
        // queued package already counts as downloading.
        progress.put(contentPackage.getId(), 0);
        stores.put(contentPackage.getId(), store);
        // When connected, the package goes straight to the service. Otherwise it is queued, and a
        // bind starts unless one is already under way.
        if (service != null) {
            service.startDownload(contentManager.getStoragePath(), contentPackage);
        } else {
            pending.add(contentPackage);
            if (!binding) {
                // bindService returns false when the bind fails. binding then stays false and the
                // package stays queued until a later start binds again.
                binding = context.bindService(AndroidDownloadService.createIntent(context), connection, Context.BIND_AUTO_CREATE);
            }
        }
        // Listeners see the new 0% state right away.
        notifyChanged(contentPackage.getId());
    }

    public void cancel(final IssueBase issue) {
        remove(issue.getIdentifier());
    }

    @Override
    public void remove(final String id) {
        // Loops over a copy because items are removed from pending inside the loop. Every queued
        // package with this id is dropped.
        for (final ContentPackage contentPackage : new ArrayList<>(pending)) {
            if (contentPackage.getId().equals(id)) {
                pending.remove(contentPackage);
            }
        }
        // The service is asked to stop only when bound; a package still in the queue never reached
        // it.
        if (service != null) {
            service.stopDownload(id);
        }
        // Cleanup and notification happen even when nothing was queued or running for this id.
        finished(id);
    }

    @Override
    public Single<Optional<String>> getCurrentContentIdentifier() {
        // Reads current when subscribed, not when called, and gives absent when no download runs.
        return Single.fromCallable(() -> Optional.fromNullable(current));
    }

    @Override
    public Completable cancelCurrent() {
        return Completable.fromAction(() -> {
            // Reads the volatile field once, so the null check and the remove call use the same
            // id.
            final String id = current;
            if (id != null) {
                remove(id);
            }
        });
    }

    public boolean isDownloading(final IssueBase issue) {
        return progress.containsKey(issue.getIdentifier());
    }

    /**
     * Percent done, 0 when the issue is not downloading.
     */
    public int getProgress(final IssueBase issue) {
        final Integer percent = progress.get(issue.getIdentifier());
        return percent != null ? percent : 0;
    }

    public void addListener(final Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(final Listener listener) {
        listeners.remove(listener);
    }

    /**
     * The package id is the issue identifier, the same key used by progress, stores and remove.
     * Each content entry becomes an item whose id and name are both its name, and which carries
     * the issue's version.
     */
    private static ContentPackage toPackage(final IssueBase issue) {
        final ContentPackage.ContentPackageBuilder builder = ContentPackage.builder()
                .id(issue.getIdentifier()).name(issue.getName()).version(issue.getVersion());
        for (final IssueContent content : issue.getContents()) {
            builder.addContentItem(ContentItem.builder().id(content.getName()).name(content.getName())
                    .url(content.getUrl()).type(content.getType()).size(content.getSize())
                    .version(issue.getVersion()).build());
        }
        return builder.build();
    }

    private void finished(final String id) {
        // Clears current only when the ending package is the running one, so ending a queued
        // package keeps the active id.
        if (id.equals(current)) {
            current = null;
        }
        progress.remove(id);
        stores.remove(id);
        // Listeners are told after the entries are removed, so isDownloading is already false if
        // they ask.
        notifyChanged(id);
    }

    private void notifyChanged(final String id) {
        for (final Listener listener : listeners) {
            listener.onDownloadChanged(id);
        }
    }

    @Override
    public void onDownloadQueued(final ContentPackage contentPackage) {
    }

    @Override
    public void onDownloadStarted(final ContentPackage contentPackage) {
        current = contentPackage.getId();
    }

    @Override
    public void onDownloadProgress(final ContentPackage contentPackage, final int percent, final long speed, final long estimatedRemaining) {
        // Skips packages that are no longer tracked, so a late progress callback after a cancel
        // does not bring back a removed entry.
        if (progress.containsKey(contentPackage.getId())) {
            progress.put(contentPackage.getId(), percent);
            notifyChanged(contentPackage.getId());
        }
    }

    @Override
    public void onDownloadFinished(final ContentPackage contentPackage) {
    }

    @Override
    public void onPostProcessingProgress(final ContentPackage contentPackage, final int percent, final long speed, final long estimatedRemaining) {
    }

    @Override
    public void onPostProcessingFinished(final ContentPackage contentPackage) {
        // The store is looked up before finished() removes it. The content reaches the store only
        // here, after post-processing, not in onDownloadFinished.
        final KioskStorage store = stores.get(contentPackage.getId());
        if (store != null) {
            store.storeContent(contentPackage);
        }
        finished(contentPackage.getId());
    }

    @Override
    public void onError(final ContentPackage contentPackage, final Exception e) {
        LOG.warn("Download of {} failed", contentPackage.getId(), e);
        finished(contentPackage.getId());
    }

    @Override
    public void onDownloadCancelled(final ContentPackage contentPackage) {
        finished(contentPackage.getId());
    }

    @Override
    public void onDownloadInterrupted(final ContentPackage contentPackage, final int percent) {
        // An interrupted download is handled like a failure: its entry is dropped, not kept at the
        // last reported percent.
        finished(contentPackage.getId());
    }

    /**
     * Told when a download starts, advances or ends.
     */
    public interface Listener {

        /**
         * The id is the issue identifier. The new state can be read with isDownloading and
         * getProgress.
         */
        void onDownloadChanged(String contentPackageId);
    }
}
