/*
 * Finds the single issue for a content id and shows it in an IssueListView. loadIssues tries three
 * sources in order and uses the first that yields a list: the list cached from an earlier kiosk
 * lookup, the kiosk itself, and a built-in Composer Connect placeholder. attachView starts that
 * load. While resumed, the presenter is registered with the ActionUrlManager, so a
 * presentCurrentIssue action reloads and shows the list. All subscriptions share one
 * CompositeDisposable, which is cleared on destroy.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.google.common.base.Preconditions;
import com.raltalor.purple.android.app.ActionUrl;
import com.raltalor.purple.android.app.ActionUrlHandler;
import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.purple.connect.composer.ComposerConnectFragment;
import com.raltalor.purple.android.commons.mvp.BasePresenter;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.purple.KioskUtils;
import com.raltalor.purple.android.kiosk.purple.model.KioskConstants;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.model.entities.Publication;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IssueListPresenter extends BasePresenter<IssueListView>
        implements ActionUrlHandler {

    private static final Logger logger = LoggerFactory.getLogger(IssueListPresenter.class);

    private final CompositeDisposable disposables = new CompositeDisposable();

    private final String contentId;
    private final int contentVersion;
    private final PresenterMode mode;
    private final KioskManager kioskManager;
    private final ActionUrlManager actionUrlManager;

    private final String publicationId;
    private final String issueName;

    /**
     * Set by loadRemoteIssues after a successful kiosk lookup. The Composer preview list is never
     * stored here.
     */
    private List<IssueBase> issues;

    public IssueListPresenter(final String contentId, final int contentVersion,
                              final PresenterMode mode, final KioskManager kioskManager,
                              final ActionUrlManager actionUrlManager)
    {

        this.contentId = contentId;
        this.contentVersion = contentVersion;
        this.mode = mode;
        this.kioskManager = kioskManager;
        this.actionUrlManager = actionUrlManager;

        this.publicationId = KioskConstants.extractPublicationId(this.contentId);
        // A null issueName makes loadRemoteIssues look the issue up by the whole contentId instead
        // of by name.
        this.issueName = KioskConstants.extractIssueName(this.contentId);
    }

    @Override
    public void attachView(final IssueListView view) {
        super.attachView(view);

        // The loading state is shown before the load starts. On failure, the no-result case shows
        // no issues; other errors show a load error.
        view.showLoading();

        // Work runs on the io scheduler and results return on the main thread, so every view call
        // happens on the UI thread.
        disposables.add(loadIssues()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(issues -> {
                    view.hideLoading();
                    view.showIssues(issues);
                }, e -> {
                    logger.warn("Error loading issues: {}", e.getMessage(), e);
                    // loadIssues' firstOrError raises NoSuchElementException when all three
                    // sources complete empty.
                    if (e instanceof NoSuchElementException) {
                        view.showNoIssues();
                    } else {
                        view.hideLoading();
                        view.showLoadError();
                    }
                }));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Added here and removed in onPause, so action URLs reach this presenter only while it is
        // resumed.
        actionUrlManager.addActionUrlHandler(this);
    }

    @Override
    public void onPause() {

        actionUrlManager.removeActionUrlHandler(this);

        super.onPause();
    }

    @Override
    public void onDestroy() {
        disposables.clear();

        super.onDestroy();
    }

    @Override
    public boolean handleActionUrl(final ActionUrl actionUrl) {

        // Throws NullPointerException if an action URL arrives while no view is attached.
        Preconditions.checkNotNull(view);

        if ("pkapp:action/presentCurrentIssue".equals(actionUrl.getUri().toString())) {
            // The issue list is loaded again (the cached list first) and shown.
            final IssueListView shownView = view;
            disposables.add(loadIssues()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(shownView::showIssues, e -> shownView.showLoadError()));
            // Returns true only for this exact URI; any other URI returns false.
            return true;
        }

        return false;
    }

    /**
     * Concat subscribes to each source only after the previous one completes empty, and
     * firstOrError stops at the first list. For example, with no cache and a kiosk match, the
     * kiosk list is emitted and the Composer source is never subscribed. With nothing anywhere,
     * the result is NoSuchElementException.
     */
    public Observable<List<IssueBase>> loadIssues() {
        return loadCachedIssues()
                .concatWith(loadRemoteIssues())
                .concatWith(loadComposerPreviewIssues())
                .firstOrError()
                .toObservable();
    }

    private Observable<List<IssueBase>> loadCachedIssues() {
        // Checks the field when loadIssues is called, not when subscribed.
        return issues != null ? Observable.just(issues) : Observable.empty();
    }

    private Observable<List<IssueBase>> loadRemoteIssues() {
        // defer delays getKiosk until subscription, so no kiosk is fetched when the cache already
        // answered. take(1) keeps at most one issue, so the list has zero or one entries. An empty
        // list is filtered out, letting concat fall through to the Composer source. A non-empty
        // list is copied into an ArrayList and cached.
        return Observable.defer(() -> kioskManager.getKiosk()
                .flatMap(kiosk -> {
                    // A content id without publication (a Manager preview's) is the issue's id.
                    IssueBase issue = issueName != null ? KioskUtils.findIssueByName(kiosk, issueName) : KioskUtils.findIssue(kiosk, contentId);
                    // A kiosk without a match contributes nothing, so take(1) waits for the first
                    // kiosk that has the issue.
                    return issue != null ? Observable.just(issue) : Observable.empty();
                })
                .take(1)
                .toList()
                .toObservable()
                .map(ArrayList::new)
                .filter(list -> !list.isEmpty())
                .doOnNext(issues -> this.issues = issues));
    }

    private Observable<List<IssueBase>> loadComposerPreviewIssues() {
        return Observable.defer(() -> {
            // Only the Composer Connect content id gets a placeholder issue; any other id
            // completes empty, and firstOrError then fails.
            if (ComposerConnectFragment.COMPOSER_CONNECT_CONTENT_ID.equals(contentId)) {
                Issue issue = new Issue();
                issue.setId("composerConnectIssue");
                issue.setPublicationId("composerConnectPublication");
                Publication publication = new Publication();
                publication.setId("composerConnectPublication");
                issue.setPublication(publication);
                // When built through StorytellingPresenterDependencies.createPresenter, this is
                // the intent's EXTRA_CONTENT_VERSION, or -1 if absent.
                issue.setVersion(contentVersion);
                issue.setDisplayName("Composer Connect Preview");
                return Observable.just((IssueBase) issue)
                        .toList()
                        .toObservable();
            } else {
                return Observable.empty();
            }
        });
    }
}
