/*
 * Loads the kiosk (an Edition) from local storage or the remote kiosk API and tells registered
 * KioskListeners about it on the Android main thread. startKioskLoad first works out whether a
 * category must be chosen, then either asks listeners for a category, loads the stored library, or
 * starts a sync. syncKiosk turns one remote fetch into a stream of STARTED, KIOSK_AVAILABLE,
 * FINISHED or ERROR events, and a main-thread doOnNext applies each event to the shared state:
 * currentKiosk, syncInProgress, categorySelectionStatus and the PURPLE_KIOSK_LAST_SYNC preference.
 * Separate callbacks turn content-package state changes into download tracking events, decide on
 * the open-subscriptions menu entry, and handle entitlement login and logout action URLs, which
 * re-sync the kiosk or delete downloaded content.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.common.base.Splitter;
import com.raltalor.purple.android.app.ActionUrl;
import com.raltalor.purple.android.app.ActionUrlHandler;
import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.DownloadQueue;
import com.raltalor.purple.android.app.RoleManager;
import com.raltalor.purple.android.app.menu.AppMenuEntry;
import com.raltalor.purple.android.app.menu.MenuManager;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarkManager;
import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.commons.SimpleObserver;
import com.raltalor.purple.android.commons.preferences.Preferences;
import com.raltalor.purple.android.content.ContentManagerListener;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.ContentPackageState;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.KioskEventPublisher;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.kiosk.data.DataSource;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.entitlement.LoginMode;
import com.raltalor.purple.android.kiosk.purple.category.Category;
import com.raltalor.purple.android.kiosk.purple.category.CategoryCollection;
import com.raltalor.purple.android.kiosk.purple.category.CategoryData;
import com.raltalor.purple.android.kiosk.purple.category.CategoryProvider;
import com.raltalor.purple.android.kiosk.purple.tracking.events.download.DownloadCancelledEvent;
import com.raltalor.purple.android.kiosk.purple.tracking.events.download.DownloadFailedEvent;
import com.raltalor.purple.android.kiosk.purple.tracking.events.download.DownloadProgressEvent;
import com.raltalor.purple.android.kiosk.purple.tracking.events.download.IssueDownloadedEvent;
import com.raltalor.purple.android.kiosk.purple.tracking.events.download.PreviewIssueDownloadedEvent;
import com.raltalor.purple.android.kiosk.purple.model.KioskAPI;
import com.raltalor.purple.android.kiosk.purple.model.KioskConstants;
import com.raltalor.purple.android.kiosk.purple.model.KioskDtoMapper;
import com.raltalor.purple.android.kiosk.purple.model.entities.Edition;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.model.entities.PreviewIssue;
import com.raltalor.purple.android.kiosk.purple.model.entities.Publication;
import com.raltalor.purple.android.kiosk.purple.model.network.KioskDto;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

/**
 * One instance serves four roles at once: kiosk manager, menu filter, action URL handler and
 * content storage listener. The constructor registers it for the last three callbacks, so it can
 * be called back as soon as construction returns.
 */
public class KioskManagerImpl implements KioskManager, MenuManager.FilterHandler, ActionUrlHandler, ContentManagerListener {

    private static final Logger LOG = LoggerFactory.getLogger(KioskManagerImpl.class);

    /**
     * Suffix appended to an issue identifier to form the shared-preferences key holding that
     * issue's stored version, which migrateOldIssues compares against the kiosk. For example,
     * identifier "abc" gives the key "abc_version".
     */
    private static final String KEY_VERSION = "_version";

    private final Context context;
    private final KioskConfig kioskConfig;
    private final KioskEventPublisher kioskEventPublisher;
    private final MenuManager menuManager;
    private final KioskStorage kioskStorage;
    private final KioskAPI kioskApi;
    private final ActionUrlManager actionUrlManager;
    /**
     * Holds the AppContext, which this class only asks whether the network is available before a
     * sync.
     */
    private final AppContext networkMonitor;
    private final EntitlementManager entitlementManager;
    private final DownloadQueue downloadQueue;
    private final KioskSynchronizer kioskSynchronizer;
    private final KioskContentCleaner contentCleaner;
    private final Preferences preferences;
    private final KioskConfigurationManager kioskConfiguration;
    private final BookmarkManager bookmarkManager;
    private final FragmentFactory loginRequestFactory;
    private final DataSource dataSource;
    /**
     * Copy-on-write, so listeners can be added or removed while a notification is running,
     * including from inside a listener callback.
     */
    private final Set<KioskListener> kioskListeners;
    private final CategoryProvider categoryProvider;
    /**
     * Null until the stored library loads or a sync emits KIOSK_AVAILABLE. getKiosk waits on a
     * temporary listener while it is null.
     */
    private Edition currentKiosk;
    /**
     * Set to true on the io thread when a sync starts, and set back to false on the main thread on
     * FINISHED or ERROR. While it is true, further syncKiosk subscriptions get an empty stream.
     */
    private boolean syncInProgress;
    /**
     * Null until startKioskLoad resolves it. saveCategorySelection later sets it to DONE, and
     * notifyListenerState and the FINISHED handler only test it for NEEDED.
     */
    private CategorySelectionStatus categorySelectionStatus;
    /**
     * Wall-clock time of the last kiosk load, sync result, content-state change or logout. It is 0
     * until touchLastUpdate first runs.
     */
    private long lastUpdateMillis;
    private final de.psdev.asyncotto.EventBus eventBus;

    public KioskManagerImpl(final Application context,
                            final KioskConfig kioskConfig,
                            final MenuManager menuManager,
                            final KioskStorage kioskStorage,
                            final de.psdev.asyncotto.EventBus eventBus,
                            final AppContext appContext,
                            final DownloadQueue downloadQueue,
                            final KioskAPI kioskApi,
                            final KioskSynchronizer kioskSynchronizer,
                            final KioskContentCleaner kioskContentCleaner,
                            final Preferences preferences,
                            final KioskConfigurationManager kioskConfiguration,
                            final EntitlementManager entitlementManager,
                            final ActionUrlManager actionUrlManager,
                            final BookmarkManager bookmarkManager,
                            final FragmentFactory loginRequestFactory,
                            final DataSource dataSource,
                            final CategoryProvider categoryProvider) {
        this.context = context;
        this.kioskConfig = kioskConfig;
        this.menuManager = menuManager;
        this.kioskStorage = kioskStorage;
        this.eventBus = eventBus;
        this.kioskApi = kioskApi;
        this.actionUrlManager = actionUrlManager;
        this.networkMonitor = appContext;
        this.entitlementManager = entitlementManager;
        this.downloadQueue = downloadQueue;
        this.kioskSynchronizer = kioskSynchronizer;
        this.contentCleaner = kioskContentCleaner;
        this.preferences = preferences;
        this.kioskConfiguration = kioskConfiguration;
        this.bookmarkManager = bookmarkManager;
        this.loginRequestFactory = loginRequestFactory;
        this.dataSource = dataSource;
        this.categoryProvider = categoryProvider;
        this.kioskListeners = new CopyOnWriteArraySet<>();
        // Registration happens in the constructor, so storage state changes reach
        // onContentPackageStateChanged even before startKioskLoad is called.
        this.kioskStorage.addContentManagerListener(this);
        menuManager.addFilterHandler(this);
        actionUrlManager.addActionUrlHandler(this);
        this.kioskEventPublisher = kioskConfig.getEventPublisher();
    }

    /**
     * Entry point at startup. The category status decides the path: NEEDED only notifies
     * listeners; otherwise the stored library is loaded if any sync time was ever recorded, and a
     * sync is started if none was.
     */
    public void startKioskLoad() {
        categorySelectionStatusSingle().flatMapCompletable(status -> {
            LOG.debug("categorySelectionStatus={}", status);
            categorySelectionStatus = status;
            Completable loadKiosk;
            switch (status) {
                // With a category still to choose, nothing is loaded. Loading resumes when
                // saveCategorySelection calls prefetchIssues, which ends in startSync.
                case NEEDED:
                    loadKiosk = Completable.complete()
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnComplete(this::notifyCategorySelectionNeeded);
                    break;
                default:
                    // A default of -1 means the preference was never written. Any stored value,
                    // even an old one, counts as a stored kiosk that can be shown before the
                    // network is used.
                    boolean hasKiosk = preferences.getLong("PURPLE_KIOSK_LAST_SYNC", -1L) != -1L;
                    if (hasKiosk) {
                        loadKiosk = dataSource.loadLibrary()
                                .subscribeOn(Schedulers.io())
                                .doOnSuccess(KioskUtils::prepareKiosk)
                                .doOnSuccess(kiosk -> {
                                    LOG.debug("doOnSuccess with kiosk -> {}", kiosk);
                                    // The cleanup blocks this io thread until it finishes, so
                                    // storage receives the kiosk only after obsolete content has
                                    // been cleaned.
                                    contentCleaner.cleanUp(kiosk)
                                            .toObservable()
                                            .blockingSubscribe();
                                    kioskStorage.setKiosk(kiosk);
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnSuccess(kiosk -> {
                                    currentKiosk = kiosk;
                                    touchLastUpdate();
                                    notifyKioskUpdated();
                                    menuManager.refreshAppMenu();
                                    // Listeners first get the stored kiosk, and only then is a
                                    // background refresh started if the last sync is older than
                                    // the configured maximum age.
                                    if (isSyncDue()) {
                                        startSync();
                                    }
                                })
                                .ignoreElement();
                    } else {
                        // No sync was ever recorded, so a network sync is started straight away.
                        // startSync schedules its own work on the io thread.
                        loadKiosk = Completable.complete()
                                .doOnComplete(this::startSync);
                    }
            }
            return loadKiosk;
        }).subscribeOn(Schedulers.io())
                .subscribe(() -> LOG.debug("Kiosk loaded"), e -> LOG.error("Kiosk not loaded: {}", e.getMessage(), e));
    }

    @Override
    public void startSync() {
        // Fire-and-forget sync. Every effect happens inside syncKiosk's doOnNext, so the
        // subscriber does nothing with the events.
        syncKiosk().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Deferred, so the network, first-sync and in-progress checks run at subscription time rather
     * than when the Observable is built. Failures are delivered as ERROR events followed by
     * onComplete, so onError is not used for sync failures.
     */
    public Observable<KioskSyncEvent> syncKiosk() {
        return Observable.defer(() -> {

            // A missing or zero PURPLE_KIOSK_LAST_SYNC counts as first sync. The timestamp is
            // written only on FINISHED, so a sync that failed earlier still counts as first.
            final boolean firstSync = preferences.getLong("PURPLE_KIOSK_LAST_SYNC", 0L) == 0L;

            if (networkMonitor.isNetworkAvailable()) {
                if (!syncInProgress) {
                    return Observable.
                            <KioskSyncEvent>create(emitter -> {
                                try {
                                    LOG.debug("Kiosk update started");
                                    // The flag is set on the io thread before any work, so a
                                    // syncKiosk subscribed after this point returns an empty
                                    // stream instead of starting a second fetch.
                                    syncInProgress = true;

                                    final String appType = context.getResources().getString(R.string.app_type);

                                    // The storage initialize step is skipped only for single-issue
                                    // apps; every other app type runs it at each sync.
                                    if (!AppType.SINGLE_ISSUE.equals(AppType.fromString(appType))) {
                                        kioskStorage.initialize();
                                    }

                                    // Only the STARTED emission checks for disposal; the later
                                    // onNext calls are made regardless.
                                    if (!emitter.isDisposed()) {
                                        emitter.onNext(KioskSyncEvent.started());
                                    }

                                    Map<String, String> params = buildSyncParams();

                                    // A synchronous Retrofit call that blocks this io thread until
                                    // the kiosk response arrives. buildSyncParams supplies an
                                    // empty map or a single "tags" entry.
                                    Response<KioskDto> response = kioskApi.getKiosk(params).execute();
                                    if (response.isSuccessful()) {
                                        Edition remoteKiosk = KioskDtoMapper.toKiosk(response.body());
                                        KioskUtils.prepareKiosk(remoteKiosk);
                                        kioskStorage.setKiosk(remoteKiosk);
                                        contentCleaner.cleanUp(remoteKiosk).toObservable().blockingSubscribe();
                                        // Legacy issue folders are migrated only on the first
                                        // sync, after the new kiosk is stored, because the
                                        // migration matches folders to issues of remoteKiosk. A
                                        // migration exception is rethrown by blockingAwait and
                                        // ends in the catch block as an ERROR event.
                                        if (firstSync) {
                                            migrateOldIssues(remoteKiosk)
                                                    .blockingAwait();
                                        }
                                        // KIOSK_AVAILABLE is emitted before subscriptions are
                                        // synchronized, so listeners see the new kiosk without
                                        // waiting for that step.
                                        emitter.onNext(KioskSyncEvent.kioskAvailable(remoteKiosk));
                                        // Every issue of every subscription returned by the
                                        // synchronizer goes through removeContent, which deletes
                                        // its stored content and any queued or running download of
                                        // it. The emitter waits for all removals before FINISHED.
                                        kioskSynchronizer.synchronize(remoteKiosk)
                                                .flatMap(subscription -> Observable.fromIterable(subscription.getIssues()))
                                                .flatMapCompletable(this::removeContent)
                                                .blockingAwait();
                                        emitter.onNext(KioskSyncEvent.finished());
                                        emitter.onComplete();
                                        LOG.debug("Kiosk update finished: success");
                                    } else {
                                        // A non-2xx reply becomes an OTHER error whose message
                                        // carries the HTTP status, for example "Could not load
                                        // remoteKiosk: 404". The previous kiosk stays current.
                                        Exception e = new Exception(String.format("Could not load remoteKiosk: %s", response.code()));
                                        emitter.onNext(KioskSyncEvent.error(KioskManager.ErrorType.OTHER, e));
                                        emitter.onComplete();
                                        LOG.debug("Kiosk update finished: failed: {}", e.getMessage());
                                    }
                                } catch (Exception e) {
                                    LOG.debug("Kiosk update finished: error: {}", e.getMessage());
                                    emitter.onNext(KioskSyncEvent.error(KioskManager.ErrorType.OTHER, e));
                                    emitter.onComplete();
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(kioskSyncEvent -> {
                                // Runs on the main thread for each event, so currentKiosk, the
                                // listeners and the menu are updated there.
                                switch (kioskSyncEvent.getSyncState()) {
                                    case KIOSK_AVAILABLE:
                                        currentKiosk = kioskSyncEvent.getKiosk();
                                        touchLastUpdate();
                                        notifyKioskUpdated();
                                        menuManager.refreshAppMenu();
                                        break;
                                    case ERROR:
                                        // Clearing the flag on ERROR lets the next syncKiosk start
                                        // a new fetch. No sync timestamp is written, so isSyncDue
                                        // stays true.
                                        syncInProgress = false;
                                        notifySyncError(kioskSyncEvent.getErrorType(), kioskSyncEvent.getException());
                                        break;
                                    case STARTED:
                                        notifySyncStarted();
                                        break;
                                    case FINISHED:
                                        // This is the only place the last-sync time is written;
                                        // isSyncDue, startKioskLoad and the firstSync check all
                                        // read it.
                                        preferences.putLong("PURPLE_KIOSK_LAST_SYNC", System.currentTimeMillis());
                                        syncInProgress = false;
                                        notifySyncFinished();
                                        // A category still marked NEEDED is announced again after
                                        // the sync, so listeners can prompt for it once the sync
                                        // has finished.
                                        if (categorySelectionStatus != null && categorySelectionStatus == CategorySelectionStatus.NEEDED) {
                                            notifyCategorySelectionNeeded();
                                        }
                                        break;
                                }
                            });
                } else {
                    // A caller arriving during a running sync gets an empty stream and sees none
                    // of that sync's events; listeners still receive them.
                    return Observable.empty();
                }
            } else {
                // Offline with no completed sync, there is nothing to show, so NO_CONNECTION is
                // reported. Offline after an earlier sync, FINISHED is sent without touching the
                // timestamp, so the sync stays due.
                if (firstSync) {
                    Exception e = new Exception("No kiosk available and not online");
                    return Observable.just(KioskSyncEvent.error(KioskManager.ErrorType.NO_CONNECTION, e))
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(kioskSyncEvent -> notifySyncError(kioskSyncEvent.getErrorType(), kioskSyncEvent.getException()));
                } else {
                    return Observable.just(KioskSyncEvent.finished())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(kioskSyncEvent -> {
                                notifySyncFinished();
                                menuManager.refreshAppMenu();
                            });
                }
            }
        });
    }

    /**
     * Due when the last sync is older than the configured number of minutes. Example: now =
     * 10,000,000 ms and a max age of 60 minutes (3,600,000 ms) give a threshold of 6,400,000; a
     * last sync at 6,000,000 is due. A missing value (0) is always due.
     */
    public boolean isSyncDue() {
        final long lastSync = preferences.getLong("PURPLE_KIOSK_LAST_SYNC", 0L);
        final long now = System.currentTimeMillis();
        final int maxAge = context.getResources().getInteger(R.integer.kiosk_sync_max_age_minutes);
        return lastSync < (now - TimeUnit.MINUTES.toMillis(maxAge));
    }

    @Override
    public Observable<Edition> getKiosk() {
        // Deferred, so currentKiosk is read when subscribed. With a kiosk present, it emits it
        // once and completes.
        return Observable.defer(() -> {
            if (currentKiosk != null) {
                return Observable.just(currentKiosk);
            } else {
                // Wait for the next kiosk update via a temporary listener
                return Observable.create(emitter -> {
                    KioskListener kioskListener = new KioskListener() {
                        @Override
                        public void onKioskUpdated(final Edition kiosk) {
                            emitter.onNext(kiosk);
                            emitter.onComplete();
                        }

                        @Override
                        public void onSyncError(final KioskManager.ErrorType errorType, final Exception exception, final Edition kiosk) {
                        }

                        @Override
                        public void onSyncFinished() {
                        }

                        @Override
                        public void onSyncStarted() {
                        }

                        @Override
                        public void onKioskNotAvailable() {
                        }

                        @Override
                        public void onCategorySelectionNeeded() {
                        }
                    };
                    // The cancellable is set before the listener is added because addKioskListener
                    // may call onKioskUpdated synchronously. RxJava's create emitter runs the
                    // cancellable on completion as well as disposal, so the temporary listener is
                    // removed either way.
                    emitter.setCancellable(() -> removeKioskListener(kioskListener));
                    addKioskListener(kioskListener);
                });
            }
        });
    }

    @Override
    public Observable<Issue> getIssue(String issueId) {
        // Emits at most one Issue and completes. It emits nothing when the identifier is not found
        // or when the match is an IssueBase that is not an Issue.
        return getKiosk()
                .subscribeOn(Schedulers.io())
                .map(kiosk -> Optional.fromNullable(KioskUtils.findIssue(kiosk, issueId)))
                .filter(Optional::isPresent)
                .map(optional -> optional.get())
                .filter(issueBase -> issueBase instanceof Issue)
                .map(issueBase -> (Issue) issueBase)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<IssueBase> getIssueBase(String issueId) {
        // Optional.asSet turns a missing issue into an empty set, so this emits zero or one
        // IssueBase of any kind, previews included.
        return getKiosk()
                .subscribeOn(Schedulers.io())
                .flatMap(kiosk -> Observable.fromIterable(Optional.fromNullable(KioskUtils.findIssue(kiosk, issueId)).asSet()))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The issues of all publications of the kiosk, waiting for the first kiosk if none is loaded yet.
     */
    public Observable<List<IssueBase>> loadContents() {
        // Waits for the first kiosk like getKiosk, then flattens the issues of every publication
        // into one list, in publication order.
        return getKiosk().map(kiosk -> {
            final List<IssueBase> contents = new ArrayList<>();
            for (Publication publication : kiosk.getPublications()) {
                contents.addAll(publication.getIssues());
            }
            return contents;
        });
    }

    @Override
    public void addKioskListener(KioskListener kioskListener) {
        // A newly added listener is told the current state straight away through
        // notifyListenerState, without waiting for the next change.
        this.kioskListeners.add(kioskListener);
        notifyListenerState(kioskListener);
    }

    @Override
    public void removeKioskListener(KioskListener kioskListener) {
        this.kioskListeners.remove(kioskListener);
    }

    public Completable deleteIssue(Issue issue) {
        // Deletes the issue's content first and its preview's content second. andThen subscribes
        // to the preview removal only after the first completes, so a failure there leaves the
        // preview untouched.
        return removeContent(issue)
                .andThen(removeContent(issue.getPreviewIssue()));
    }

    /**
     * Stores the chosen category and its tags, which buildSyncParams sends on the next sync.
     * Listeners are told the kiosk is unavailable, then prefetchIssues deletes the downloaded
     * issues and resyncs with the new tags.
     */
    public void saveCategorySelection(String categoryIdentifier, String tags) {
        preferences.putString(R.string.pref_kiosk_selected_category_identifier, categoryIdentifier);
        preferences.putString(R.string.pref_kiosk_selected_category_tags, tags);
        categorySelectionStatus = CategorySelectionStatus.DONE;
        notifyKioskCleared();
        prefetchIssues();
    }

    public CategorySelectionStatus getCategorySelectionStatus() {
        return categorySelectionStatus;
    }

    /**
     * Deletes the content of every issue in the current kiosk that the content cleaner does not
     * keep, blocking on each deletion on the subscriber's thread. With no kiosk loaded, it
     * completes at once.
     */
    public Completable removeDownloadedIssues() {
        return Completable.defer(() -> Completable.create(emitter -> {
            final Edition kiosk = currentKiosk;
            if (kiosk != null) {
                for (Publication publication : kiosk.getPublications()) {
                    for (final Issue issue : publication.getIssues()) {

                        if (contentCleaner.shouldKeep(issue)) {
                            continue;
                        }

                        kioskStorage.deleteContent(issue).blockingAwait();

                        final String databaseIdentifier = issue.getIdentifier();

                        if (bookmarkManager != null) {
                            bookmarkManager.onContentRemoved(databaseIdentifier);
                        }

                        if (downloadQueue != null) {
                            downloadQueue.remove(databaseIdentifier);
                            // blockingGet waits for the identifier of the running download. If
                            // that download is the issue just deleted, it is cancelled as well,
                            // since removing the issue from the queue alone leaves a running
                            // download going.
                            Optional<String> contentIdentifier = downloadQueue.getCurrentContentIdentifier().blockingGet();
                            if (contentIdentifier.isPresent()
                                    && databaseIdentifier != null
                                    && contentIdentifier.get().equals(databaseIdentifier)) {
                                downloadQueue.cancelCurrent().subscribe();
                            }
                        }
                    }
                }
            }
            emitter.onComplete();
        }));
    }

    /**
     * After a logout, apps that need login at start show the app-start login. Otherwise the
     * success URL is followed when it is non-empty. Listeners are notified of currentKiosk in both
     * cases.
     */
    private void navigateAfterLogout(String successUrl) {
        final boolean requiresAuthentication = kioskConfiguration.isLoginRequired();
        final boolean appStartWithLogin = kioskConfiguration.isAppStartLoginEnabled();
        if (appStartWithLogin && requiresAuthentication) {
            kioskConfig.showLogin(loginRequestFactory.createLoginRequest(LoginMode.APP_START_LOGIN));
        } else {
            if (!TextUtils.isEmpty(successUrl)) {
                actionUrlManager.handleActionUrl(successUrl);
            }
        }
        notifyKioskUpdated();
    }

    /**
     * Builds the query map for the kiosk request. Only "tags" is ever added, and only when
     * category selection is enabled and tags are stored. For example, stored tags "sport,news"
     * give {tags=sport,news}.
     */
    private Map<String, String> buildSyncParams() {
        Map<String, String> params = new HashMap<>();
        if (kioskConfiguration.isCategorySelectionEnabled()) {
            String tags = preferences.getString(R.string.pref_kiosk_selected_category_tags, null);
            if (tags != null) {
                params.put("tags", tags);
            }
        }
        return params;
    }

    /**
     * Replays one state in priority order: a pending category selection wins over a missing kiosk,
     * which wins over a running sync. A listener added mid-sync gets the kiosk first and then
     * onSyncStarted.
     */
    private void notifyListenerState(KioskListener listener) {
        if (categorySelectionStatus == CategorySelectionStatus.NEEDED) {
            listener.onCategorySelectionNeeded();
        } else if (currentKiosk == null) {
            listener.onKioskNotAvailable();
        } else if (syncInProgress) {
            listener.onKioskUpdated(currentKiosk);
            listener.onSyncStarted();
        } else {
            listener.onKioskUpdated(currentKiosk);
        }
    }

    /**
     * The side effects run only after storage has deleted the content. A null issue skips the
     * queue and bookmark handling; the deleteContent call itself is still made.
     */
    private Completable removeContent(final IssueBase issue) {
        return kioskStorage.deleteContent(issue).doOnComplete(() -> {
            if (issue != null) {
                final String databaseIdentifier = issue.getIdentifier();
                if (downloadQueue != null) {
                    downloadQueue.remove(databaseIdentifier);
                    Optional<String> contentIdentifier = downloadQueue.getCurrentContentIdentifier().blockingGet();
                    if (contentIdentifier.isPresent()
                            && databaseIdentifier != null
                            && contentIdentifier.get().equals(databaseIdentifier)) {
                        downloadQueue.cancelCurrent().subscribe();
                    }
                }
                if (bookmarkManager != null) {
                    bookmarkManager.onContentRemoved(databaseIdentifier);
                }
            }
        });
    }

    /**
     * Deferred, so the configuration and preferences are read at subscription time. Only a KIOSK
     * app with category selection enabled can return NEEDED. Any other app drops the stored
     * selection and returns NOT_NEEDED. The category data is fetched with a blocking call.
     */
    private Single<CategorySelectionStatus> categorySelectionStatusSingle() {
        return Single.defer(() -> {
            final boolean categorySelectionEnabled = kioskConfiguration.isCategorySelectionEnabled();
            final boolean kioskApp = kioskConfiguration.getAppType() == AppType.KIOSK;
            final Single<CategorySelectionStatus> status;
            if (!kioskApp || !categorySelectionEnabled) {
                preferences.remove(R.string.pref_kiosk_selected_category_identifier);
                preferences.remove(R.string.pref_kiosk_selected_category_tags);
                status = Single.just(CategorySelectionStatus.NOT_NEEDED);
            } else {
                final CategoryData categoryData = categoryProvider.getCategoryData().blockingGet();
                final CategoryCollection collection = categoryData.getCategoryCollection();
                // A null collection and an empty collection are treated alike, as no categories.
                boolean hasCategories = (collection != null) && (!collection.getCategories().isEmpty());

                if (hasCategories) {
                    final String selectedIdentifier = preferences
                            .getString(R.string.pref_kiosk_selected_category_identifier, null);
                    if (selectedIdentifier != null) {
                        // Check, whether category matching the identifier still
                        // exists.
                        final Category selectedCategory = collection
                                .findCategory(selectedIdentifier);
                        // The stored category is no longer offered, so the stale identifier and
                        // tags are removed and the user must choose again.
                        if (selectedCategory == null) {
                            preferences
                                    .remove(R.string.pref_kiosk_selected_category_identifier);
                            preferences
                                    .remove(R.string.pref_kiosk_selected_category_tags);
                            status = Single
                                    .just(CategorySelectionStatus.NEEDED);
                        } else {
                            // Make sure the tags are up to date.
                            preferences
                                    .putString(R.string.pref_kiosk_selected_category_tags,
                                            selectedCategory.getTags());
                            status = Single
                                    .just(CategorySelectionStatus.NOT_NEEDED);
                        }
                    } else {
                        status = Single
                                .just(CategorySelectionStatus.NEEDED);
                    }
                } else {
                    // The stored selection is dropped only when the category data reports no
                    // error. When an error is reported, the selection is kept for a later load,
                    // and NOT_NEEDED is returned either way.
                    if (categoryData.getError() == null) {
                        preferences.remove(R.string.pref_kiosk_selected_category_identifier);
                        preferences.remove(R.string.pref_kiosk_selected_category_tags);
                    }
                    status = Single
                            .just(CategorySelectionStatus.NOT_NEEDED);
                }
            }

            return status;
        });
    }

    private void notifySyncStarted() {
        // Every notify method iterates over a snapshot copy and skips null entries. Here, as in
        // most of them, an exception from one listener is logged so the remaining listeners are
        // still called.
        for (KioskListener listener : new HashSet<>(this.kioskListeners)) {
            if (listener != null) {
                try {
                    listener.onSyncStarted();
                } catch (final Exception e) {
                    LOG.warn("Error notifying listener: {}", e.getMessage(), e);
                }
            }
        }
    }

    private void notifySyncFinished() {
        LOG.debug("notifyKioskSyncFinished");
        for (KioskListener listener : new HashSet<>(this.kioskListeners)) {
            if (listener != null) {
                try {
                    listener.onSyncFinished();
                } catch (final Exception e) {
                    LOG.warn("Error notifying listener: {}", e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Listeners receive the current kiosk, possibly null, along with the error. Exceptions thrown
     * by a listener are not caught here and propagate to the caller.
     */
    private void notifySyncError(final KioskManager.ErrorType errorType, final Exception e) {
        final Edition kiosk = currentKiosk;
        for (KioskListener listener : new HashSet<>(this.kioskListeners)) {
            if (listener != null) {
                listener.onSyncError(errorType, e, kiosk);
            }
        }
    }

    /**
     * Each listener is sent onKioskNotAvailable. saveCategorySelection calls this before deleting
     * the downloaded issues.
     */
    private void notifyKioskCleared() {
        for (KioskListener listener : new HashSet<>(this.kioskListeners)) {
            if (listener != null) {
                try {
                    listener.onKioskNotAvailable();
                } catch (final Exception e) {
                    LOG.warn("Error notifying listener: {}", e.getMessage(), e);
                }
            }
        }
    }

    /**
     * The kiosk is read once, so every listener in this round receives the same instance even if
     * currentKiosk changes meanwhile.
     */
    private void notifyKioskUpdated() {
        final Edition kiosk = currentKiosk;
        for (KioskListener listener : new HashSet<>(this.kioskListeners)) {
            if (listener != null) {
                try {
                    listener.onKioskUpdated(kiosk);
                } catch (final Exception e) {
                    LOG.warn("Error notifying listener: {}", e.getMessage(), e);
                }
            }
        }
    }

    private void notifyCategorySelectionNeeded() {
        LOG.debug("notifyCategorySelectionNeeded");
        for (KioskListener listener : new HashSet<>(this.kioskListeners)) {
            if (listener != null) {
                try {
                    listener.onCategorySelectionNeeded();
                } catch (final Exception e) {
                    LOG.warn("Error notifying listener: {}", e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Walks the top-level directories of the external files dir other than "content" and
     * "bookmarks", treating each subdirectory as an issue folder named by its identifier. A
     * folder's content is migrated into storage only when the issue is in the kiosk, its stored
     * version matches, and the folder is not empty. Every folder is then deleted. Any exception,
     * including an unavailable external directory, goes to onError.
     */
    private Completable migrateOldIssues(final Edition kiosk) {
        return Completable.create(emitter -> {
            try {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                final IOFileFilter filter = FileFilterUtils.and(
                        FileFilterUtils.directoryFileFilter(),
                        FileFilterUtils.and(
                                FileFilterUtils.notFileFilter(FileFilterUtils.nameFileFilter("content")),
                                FileFilterUtils.notFileFilter(FileFilterUtils.nameFileFilter("bookmarks"))));

                File[] files = context.getExternalFilesDir(null).listFiles((FileFilter) filter);
                if (files != null) {
                    for (final File kioskFolder : files) {
                        File[] folders = kioskFolder.listFiles((FileFilter) FileFilterUtils.directoryFileFilter());
                        if (folders == null) {
                            continue;
                        }
                        for (final File issueFolder : folders) {
                            final String identifier = issueFolder.getName();
                            final IssueBase issueBase = KioskUtils.findIssue(kiosk, identifier);
                            final boolean failedToPublish = issueBase == null;
                            // -1 means no version was recorded. Example: "abc_version" = 3 and a
                            // kiosk issue version of 3 cause a migration, while a kiosk version of
                            // 4 only causes deletion.
                            final int storedVersion = sharedPreferences.getInt(versionKey(identifier), -1);
                            final boolean shouldPreserveData = !failedToPublish && storedVersion == issueBase.getVersion();
                            final boolean issueFolderNotEmpty = issueFolder.list().length > 0;

                            if (shouldPreserveData && issueFolderNotEmpty) {
                                LOG.debug("Migrate old issue content");
                                kioskStorage.migrateContent(issueBase, issueFolder);
                            }
                            LOG.debug("Delete old issue directory: {}", issueFolder);
                            // deleteQuietly returns false instead of throwing, so a folder that
                            // cannot be deleted is only logged and the loop continues.
                            if (!FileUtils.deleteQuietly(issueFolder)) {
                                LOG.warn("Could not delete directory: {}", issueFolder);
                            }
                        }
                        if (!FileUtils.deleteQuietly(kioskFolder)) {
                            LOG.warn("Could not delete directory: {}", kioskFolder);
                        }
                    }
                }
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    private String versionKey(String issueIdentifier) {
        return issueIdentifier + KEY_VERSION;
    }

    /**
     * Deletes every downloaded issue of the current kiosk, and each issue's preview, through
     * deleteIssue, then starts a sync when all deletions complete. With no kiosk the stream is
     * empty, so the sync starts immediately. On an error the sync is not started.
     */
    private void prefetchIssues() {
        Observable<Publication> publications = currentKiosk != null ?
                Observable.fromIterable(currentKiosk.getPublications()) : Observable.empty();
        Observable<Issue> issues = publications
                .flatMap(publication -> Observable.fromIterable(publication.getIssues()))
                .filter(IssueBase::isDownloaded);

        // flatMap subscribes to all deletions without waiting for each one, so issues can be
        // deleted concurrently on the io scheduler.
        issues.flatMap(issue -> deleteIssue(issue).andThen(Observable.just(issue)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Issue>() {
                    @Override
                    public void onNext(Issue issue) {
                        // no-op
                    }

                    @Override
                    public void onComplete() {
                        KioskManagerImpl.this.startSync();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOG.error("onError[e={}]", e);
                    }
                });
    }

    public boolean isSyncing() {
        // Reads the same flag syncKiosk uses to refuse overlapping syncs.
        return syncInProgress;
    }

    public void storeContent(final ContentPackage contentInformation) {
        kioskStorage.storeContent(contentInformation);
    }

    @Override
    public void updateDownloadSize(String contentPackageIdentifier, int newDownloadSize) {
        kioskStorage.updateDownloadSize(contentPackageIdentifier, newDownloadSize);
    }

    @Override
    public void onDownloadProgress(ContentPackage contentPackage, int percent, long speed, long estimatedRemaining) {

    }

    @Override
    public void onPostProcessingProgress(ContentPackage contentPackage, int percent, long speed, long estimatedRemaining) {

    }

    @Override
    public void onContentPackageStateChanged(ContentPackage contentPackage, ContentPackageState previousState, ContentPackageState newState, Object extra) {

        // Content-package ids are converted to issue identifiers before the lookup in the current
        // kiosk. Packages with no matching issue publish nothing but still update the last-update
        // time.
        final String issueIdentifier = KioskConstants.toIssueIdentifier(contentPackage.getId());
        final IssueBase issueBase = KioskUtils.findIssue(currentKiosk, issueIdentifier);
        if (issueBase != null) {
            // States other than these four publish no event.
            switch (newState) {
                case DOWNLOAD_IN_PROGRESS:
                    if (kioskEventPublisher != null) {
                        kioskEventPublisher.publish(new DownloadProgressEvent(issueBase));
                    }
                    break;
                case DOWNLOAD_CANCELLED:
                    if (kioskEventPublisher != null) {
                        kioskEventPublisher.publish(new DownloadCancelledEvent(issueBase));
                    }
                    break;
                case DOWNLOAD_FAILED:
                    if (kioskEventPublisher != null) {
                        kioskEventPublisher.publish(new DownloadFailedEvent(issueBase));
                    }
                    break;
                case DOWNLOAD_COMPLETE:
                    // The event-bus success event is posted for every completed download, even
                    // when no tracking publisher is configured.
                    eventBus.post(new DownloadSuccessEvent(issueBase));
                    // A completed preview is tracked against the issue it belongs to, not the
                    // preview itself.
                    if (issueBase instanceof PreviewIssue) {
                        final Issue purchasedIssue = ((PreviewIssue) issueBase).getIssue();
                        if (kioskEventPublisher != null) {
                            kioskEventPublisher.publish(new PreviewIssueDownloadedEvent(purchasedIssue));
                        }
                    } else if (issueBase instanceof Issue) {
                        final Issue purchasedIssue = (Issue) issueBase;
                        if (kioskEventPublisher != null) {
                            kioskEventPublisher.publish(new IssueDownloadedEvent(purchasedIssue));
                        }
                        final PreviewIssue previewIssue = purchasedIssue.getPreviewIssue();
                        if (previewIssue != null) {
                            // Once the full issue is downloaded, its preview's content is removed.
                            // The removal is started fire-and-forget and its result is ignored.
                            removeContent(previewIssue).subscribe();
                        }
                    }
                    break;
            }
        }
        touchLastUpdate();
    }

    /**
     * Called from the kiosk load, sync results, content-state changes and logout, so
     * getLastUpdateTime reflects the most recent of these.
     */
    public void touchLastUpdate() {
        this.lastUpdateMillis = System.currentTimeMillis();
    }

    public long getLastUpdateTime() {
        return this.lastUpdateMillis;
    }

    @Override
    public boolean filterAppMenuEntry(final AppMenuEntry appMenuEntry) {
        // Only the open-subscriptions entry can yield true; every other entry returns false.
        if (ActionUrlHandler.PATTERN_OPEN_SUBSCRIPTIONS.matcher(appMenuEntry.getActionUrl()).matches()) {
            final boolean singleIssueApp = kioskConfiguration.getAppType() == AppType.SINGLE_ISSUE;
            final boolean canLogin = kioskConfiguration.isEntitlementLoginEnabled() || kioskConfiguration.isSubscriptionLoginEnabled();
            final boolean isFreeWithKiosk = kioskConfiguration.isFree() && !kioskConfiguration.hasInAppPurchases();
            // Loads the stored subscriptions with a blocking call on the caller's thread and
            // counts only unexpired ones.
            final boolean hasFreeEntitlements = !this.dataSource.loadSubscriptions()
                    .filter(c -> !c.isExpired())
                    .toList()
                    .blockingGet()
                    .isEmpty();
            // Example: login disabled, no unexpired subscriptions, and isFree true with in-app
            // purchases gives isFreeWithKiosk false, so this is true. A single-issue app returns
            // true regardless.
            final boolean isTabletOrFreeApp = !canLogin && !hasFreeEntitlements && !isFreeWithKiosk;
            final boolean showEntry = singleIssueApp || isTabletOrFreeApp;
            return showEntry;

        } else {
            return false;
        }
    }

    @Override
    public boolean handleActionUrl(final ActionUrl actionUrl) {
        // Handles only the entitlement login and logout URLs, returning true for them and false
        // for any other URL.
        final Uri uri = actionUrl.getUri();
        // The query may carry login credentials, so it is left out of the log
        LOG.warn("handleActionUrl[actionUrl={}]", uri.buildUpon().clearQuery().build());
        final String uriAsString = uri.toString();
        final String successUrl;
        if (PATTERN_KIOSK_ENTITLEMENT_LOGIN.matcher(uriAsString).matches()) {
            final String name = uri.getQueryParameter("login_name");
            final String token = uri.getQueryParameter("token");
            final String roles = uri.getQueryParameter("roles");
            successUrl = uri.getQueryParameter("success_url");

            // The login name is set only when non-empty, but storeCredentials is always called,
            // with token and name possibly null.
            if (!TextUtils.isEmpty(name)) {
                entitlementManager.setLoginName(name);
            }
            entitlementManager.storeCredentials(token, name);

            final RoleManager roleManager = kioskConfig.getRoleManager();
            if (roleManager != null) {
                // A link without roles gives the user none.
                Iterable<String> rolesIterable = roles == null ? Collections.<String>emptyList() :
                        Splitter.on(",")
                                .trimResults()
                                .split(roles);
                roleManager.setRoles(rolesIterable);
            }

            // The login is checked by re-syncing the kiosk with the stored credentials.
            syncKiosk()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<KioskSyncEvent>() {
                        @Override
                        public void onNext(KioskSyncEvent kioskSyncEvent) {
                            // Every sync event reaches this callback. Only KIOSK_AVAILABLE with a
                            // logged-in user follows the success URL; every other event, STARTED
                            // and FINISHED included, goes to the else branch.
                            boolean loggedIn = entitlementManager.isLoggedIn();
                            if (kioskSyncEvent.getSyncState() == KioskSyncEvent.SyncState.KIOSK_AVAILABLE && loggedIn) {
                                actionUrlManager.handleActionUrl(successUrl);
                            } else {
                                LOG.warn("Not logged in anymore after kiosk sync - login information was not correct");
                            }
                        }
                    });

            return true;
        } else if (PATTERN_KIOSK_ENTITLEMENT_LOGOUT.matcher(uriAsString).matches()) {
            successUrl = uri.getQueryParameter("success_url");

            // Runs the logout steps in order on an io thread. Errors from logout and from removing
            // downloads are swallowed, so navigation on the main thread happens whether or not
            // they succeed.
            Completable.fromAction(() -> {
                entitlementManager.logout()
                        .onErrorResumeNext(e -> {
                            return Observable.empty();
                        })
                        .blockingSubscribe();

                touchLastUpdate();
                // The cleaner is cleared before removeDownloadedIssues, whose per-issue shouldKeep
                // check consults the same cleaner.
                contentCleaner.clear();
                removeDownloadedIssues()
                        .onErrorResumeNext(e -> Completable.complete())
                        .toObservable()
                        .blockingSubscribe();
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            () -> navigateAfterLogout(successUrl),
                            e -> {
                                LOG.warn("Error during logout: {}", e);
                                navigateAfterLogout(successUrl);
                            });

            return true;
        }
        // Any URL that matches neither the login nor the logout pattern is not handled here.
        return false;
    }
}
