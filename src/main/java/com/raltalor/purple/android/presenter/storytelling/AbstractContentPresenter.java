/*
 * Keeps one ContentBundle in memory and serves it before asking a subclass for a remote copy. Rx
 * subscriptions go into a shared CompositeDisposable, which is cleared when the presenter is
 * destroyed.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.commons.mvp.BasePresenter;
import com.raltalor.purple.android.commons.mvp.PresenterState;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractContentPresenter<V extends ContentView> extends BasePresenter<V> {

    private static final Logger logger = LoggerFactory.getLogger(AbstractContentPresenter.class);

    /**
     * Subclasses add their subscriptions here. clear() in onDestroy disposes them but leaves the
     * container usable.
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Null until loadBundle's remote fetch emits; that fetch is the only writer.
     */
    protected ContentBundle bundle;

    @Override
    public void onCreate(final PresenterState host) {
        super.onCreate(host);
    }

    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onSave(final PresenterState host) {
        super.onSave(host);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    protected void handleError(Throwable error) {
        // does nothing by default
    }

    protected abstract Observable<ContentBundle> fetchRemoteBundle();

    /**
     * Emits at most one bundle: the cached one if set, otherwise the first remote one.
     * fetchRemoteBundle() is still called here to build the remote Observable. When a cached item
     * exists, take(1) ends the stream first, so concat never subscribes to it.
     */
    protected Observable<ContentBundle> loadBundle() {
        return loadCachedBundle()
                .concatWith(fetchRemoteBundle()
                        .doOnNext(newBundle -> bundle = newBundle))
                .take(1);
    }

    protected Observable<ContentBundle> loadCachedBundle() {
        // Reads the field when loadBundle is called, not on subscription.
        return bundle != null ? Observable.just(bundle) : Observable.empty();
    }
}
