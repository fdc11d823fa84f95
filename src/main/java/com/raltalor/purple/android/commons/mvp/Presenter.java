package com.raltalor.purple.android.commons.mvp;

/**
 * Presenter of a view of type V. The view is attached while it exists; the lifecycle calls come
 * from the {@link PresenterDelegate} of the screen that owns the presenter.
 */
public interface Presenter<V> {

    void attachView(V view);

    void detachView();

    /**
     * Called once, when the presenter is created, with the state saved by an earlier instance
     * (empty when there was none).
     */
    void onCreate(PresenterState state);

    void onSave(PresenterState state);

    void onResume();

    void onPause();

    /**
     * Called once, when the owning screen is gone for good (not for a configuration change).
     */
    void onDestroy();
}
