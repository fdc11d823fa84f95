/*
 * Presents the login web page. On attach it resolves a login URL off the main thread and hands it
 * to the view. It shows progress while the kiosk syncs, and it decides what a close request from
 * the page does according to the login mode. It registers itself as metadata listener, kiosk
 * listener and the view's close listener in attachView and undoes all three in detachView, so the
 * two must stay paired. The metadata it reports tells the page whether this is a relogin.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.content.Context;
import android.net.Uri;
import android.support.v4.util.Pair;

import com.raltalor.purple.android.app.AppResourcesManager;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarkManager;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.commons.mvp.BasePresenter;
import com.raltalor.purple.android.commons.util.StringUtils;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.entitlement.LoginMode;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationPredicate;
import com.raltalor.purple.android.kiosk.purple.KioskManagerImpl;
import com.raltalor.purple.android.kiosk.purple.ResourceFileResolver;
import com.raltalor.purple.android.kiosk.purple.model.entities.Edition;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KioskHtmlEntitlementPresenter extends BasePresenter<KioskHtmlEntitlementView> implements MetadataManager.MetadataListener, KioskManager.KioskListener, KioskHtmlEntitlementView.CloseListener {

    private static final Logger logger = LoggerFactory.getLogger(KioskHtmlEntitlementPresenter.class);

    /**
     * Holds the login URL subscription so detachView can cancel it; clear leaves the container
     * reusable for the next attach.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final Context context;

    private final KioskConfigurationManager kioskConfigurationManager;

    private final AppResourcesManager appResourcesManager;

    private final MetadataManager metadataManager;

    private final KioskManagerImpl purpleKioskManager;

    private final KioskContentCleaner kioskPurchasesManager;

    private final KioskStorage issueContentManager;

    private final BookmarkManager bookmarkManager;

    private final LoginMode loginMode;

    public KioskHtmlEntitlementPresenter(Context context,
                                         KioskConfigurationManager kioskConfigurationManager,
                                         AppResourcesManager appResourcesManager,
                                         MetadataManager metadataManager,
                                         KioskManagerImpl purpleKioskManager,
                                         KioskContentCleaner kioskPurchasesManager,
                                         KioskStorage
                                                     issueContentManager,
                                         BookmarkManager bookmarkManager,
                                         LoginMode loginMode) {
        this.context = context;
        this.kioskConfigurationManager = kioskConfigurationManager;
        this.appResourcesManager = appResourcesManager;
        this.metadataManager = metadataManager;
        this.purpleKioskManager = purpleKioskManager;
        this.kioskPurchasesManager = kioskPurchasesManager;
        this.issueContentManager = issueContentManager;
        this.bookmarkManager = bookmarkManager;
        this.loginMode = loginMode;
    }

    @Override
    public void attachView(KioskHtmlEntitlementView view) {
        // The URL subscription starts last, after all listeners are registered; a re-attach
        // subscribes again, and the view ignores the URL if a page is already loaded.
        super.attachView(view);
        view.setCloseListener(this);
        metadataManager.addMetadataListener(this);
        purpleKioskManager.addKioskListener(this);
        subscribeLoginUrl();
    }

    @Override
    public void detachView() {
        // Cancels a pending login URL lookup first, then unregisters the listeners in reverse
        // order of attachView before the base class detaches.
        disposables.clear();
        purpleKioskManager.removeKioskListener(this);
        metadataManager.removeMetadataListener(this);
        if (view != null) {
            view.setCloseListener(null);
        }
        super.detachView();
    }

    @Override
    public Map<String, String> getMetadata() {
        // Single entry: RELOGIN reports relogin, while MANUAL_LOGIN and APP_START_LOGIN report
        // login.
        return Collections.singletonMap("entitlement_login_mode", loginMode == LoginMode.RELOGIN ? "relogin" : "login");
    }

    @Override
    public String getMetadataValue(String key) {
        return getMetadata().get(key);
    }

    @Override
    public void onCloseRequested() {
        logger.debug("onWebviewRequestedClose");
        final boolean loggedIn = kioskConfigurationManager.isLoggedIn();
        // Manual login always closes. App-start login tells the parent host only when still logged
        // out and otherwise does nothing. Relogin does nothing when logged in again; when still
        // logged out it first deletes downloaded issues and then closes the fragment whether
        // deletion succeeds or fails.
        switch (loginMode) {
            case MANUAL_LOGIN:
                if (view != null) {
                    view.closeFragment();
                }
                break;
            case APP_START_LOGIN:
                if (!loggedIn && view != null) {
                    view.notifyParent();
                }
                break;
            case RELOGIN:
                // not logged in again: delete the downloaded content before closing
                if (!loggedIn) {
                    // Deletion runs on the io scheduler, and the close callback runs on the main
                    // thread.
                    purpleKioskManager.removeDownloadedIssues()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> {
                                if (view != null) {
                                    view.closeFragment();
                                }
                            }, error -> {
                                logger.error("Could not delete content: {}", error);
                                if (view != null) {
                                    view.closeFragment();
                                }
                            });
                }
                break;
        }

    }

    @Override
    public void onSyncStarted() {
        // Sync start shows the progress overlay; finish and error both hide it, so an error never
        // leaves it visible.
        if (view != null) {
            view.setProgressVisible(true);
        }
    }

    @Override
    public void onSyncFinished() {
        if (view != null) {
            view.setProgressVisible(false);
        }
    }

    @Override
    public void onSyncError(KioskManager.ErrorType errorType, Exception exception, Edition edition) {
        if (view != null) {
            view.setProgressVisible(false);
        }
    }

    @Override
    public void onCategorySelectionNeeded() {
        // we don't care
    }

    @Override
    public void onKioskUpdated(Edition edition) {
        // we don't care
    }

    @Override
    public void onKioskNotAvailable() {
        // we don't care
    }

    public Observable<String> getLoginUrl() {
        // The configured URL is read once, eagerly, on the thread calling getLoginUrl, not on the
        // io scheduler used by subscribeLoginUrl.
        final Observable<String> loginUrl = Observable.just(kioskConfigurationManager.getEntitlementLoginUrl());
        // Emits the configured URL only if it is not blank and passes KioskConfigurationPredicate;
        // otherwise completes empty.
        final Observable<String> validUrl = loginUrl
                .filter(new NonBlankPredicate())
                .filter(new KioskConfigurationPredicate<>(kioskConfigurationManager));
        // Resolves the configured URL to a local file through ResourceFileResolver and turns the
        // pair into a file URL carrying the original query.
        final Observable<String> fallbackUrl = loginUrl
                .flatMap(new ResourceFileResolver(appResourcesManager))
                .map(LoginUrlMapper.getInstance());
        final Observable<String> aboutBlank = Observable.just("about:blank");
        // concatWith subscribes to each source only after the previous one completes, and take(1)
        // stops at the first item. A valid configured URL wins, else the local file URL, else
        // about:blank. Example: a blank configured URL is filtered out, so the resolver is tried
        // next.
        return validUrl.concatWith(fallbackUrl).concatWith(aboutBlank).take(1);
    }

    private void subscribeLoginUrl() {
        // An error from any source, including the resolver, ends here as an error toast instead of
        // falling through to about:blank.
        final Disposable disposable = getLoginUrl()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(validUrl -> {
                    if (view != null) {
                        logger.debug("Loading entitlement login url {}", validUrl);
                        view.loadUrl(validUrl);
                    }
                }, error -> {
                    logger.warn("Could not load entitlement html: {}", error);
                    if (view != null) {
                        view.showError("Could not load login page");
                    }
                });
        disposables.add(disposable);
    }

    public static class NonBlankPredicate implements Predicate<String> {

        @Override
        public boolean test(String line) throws Exception {
            // Keeps only values that StringUtils.isNotBlank accepts.
            return StringUtils.isNotBlank(line);
        }
    }

    public static class LoginUrlMapper implements Function<Pair<String, File>, String> {
        /**
         * One shared stateless instance; the private constructor makes getInstance the only way to
         * obtain it.
         */
        private final static LoginUrlMapper instance = new LoginUrlMapper();

        @Override
        public String apply(Pair<String, File> loginUrlPair) throws Exception {
            return toFileUrl(loginUrlPair);
        }

        public static LoginUrlMapper getInstance() {
            return instance;
        }

        private LoginUrlMapper() {
            // singleton
        }

        /**
         * Takes the file from second and only the encoded query from first. Example: a configured
         * URL with query a=1&b=2 and a resolved file login.html give that file's file: URI
         * followed by ?a=1&b=2; the configured scheme, host and path are discarded.
         */
        public String toFileUrl(Pair<String, File> loginUrlPair) {
            final Uri loginUri = Uri.parse(loginUrlPair.first);
            return Uri.fromFile(loginUrlPair.second)
                    .buildUpon()
                    .encodedQuery(loginUri.getEncodedQuery())
                    .build()
                    .toString();
        }
    }
}
