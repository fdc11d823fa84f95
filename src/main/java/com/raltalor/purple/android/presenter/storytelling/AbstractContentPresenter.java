package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.commons.mvp.BasePresenter;
import com.raltalor.purple.android.commons.mvp.PresenterState;

import io.reactivex.o;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base for content presenters. It keeps the last fetched bundle in memory, so a later load can
 * reuse it.
 */
public abstract class AbstractContentPresenter<V extends ContentView> extends BasePresenter<V> {

    private static final Logger logger = LoggerFactory.getLogger(AbstractContentPresenter.class);

    protected final io.reactivex.b.b_2 disposables = new io.reactivex.b.b_2();

    protected ContentBundle bundle;

    @Override
    public void onCreate(final PresenterState host) {
        super.onCreate(host);
    }

    @Override
    public void onDestroy() {
        disposables.a();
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

    /**
     * Subclasses override this to react to errors. The base class ignores them.
     */
    protected void handleError(Throwable error) {
        // does nothing by default
    }

    protected abstract o<ContentBundle> fetchRemoteBundle();

    /**
     * The cached bundle comes first, then the remote fetch, which stores whatever it emits as the
     * new cache. take(1) keeps only the first bundle.
     */
    protected o<ContentBundle> loadBundle() {
        return loadCachedBundle()
                .concatWith(fetchRemoteBundle()
                        .doOnNext(newBundle -> bundle = newBundle))
                .take(1);
    }

    protected o<ContentBundle> loadCachedBundle() {
        // With no bundle yet, this source is empty, so loadBundle falls through to the remote
        // fetch.
        return bundle != null ? o.just(bundle) : o.empty();
    }
}
