package com.raltalor.purple.android.commons.mvp;

/**
 * Presenter that keeps the attached view in {@link #view}, null while no view is attached. The
 * lifecycle methods do nothing; subclasses override those they need.
 */
public abstract class BasePresenter<V> implements Presenter<V> {

    protected V view;

    @Override
    public void attachView(final V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void onCreate(final PresenterState state) {
    }

    @Override
    public void onSave(final PresenterState state) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }
}
