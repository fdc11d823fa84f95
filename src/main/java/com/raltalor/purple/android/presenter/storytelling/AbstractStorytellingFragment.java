/*
 * Forwards each lifecycle callback to a PresenterDelegate, which builds the presenter through
 * createPresenter and gives it this fragment as its view. The host Activity must implement
 * PresenterHost. It is stored in onAttach and passed to the delegate on create and destroy.
 * Start-up calls reach the delegate after super. Pause, view teardown and destroy reach the
 * delegate before super.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.raltalor.purple.android.commons.mvp.Presenter;
import com.raltalor.purple.android.commons.mvp.PresenterDelegate;
import com.raltalor.purple.android.commons.mvp.PresenterFactory;
import com.raltalor.purple.android.commons.mvp.PresenterHost;
import com.raltalor.purple.android.kiosk.purple.PresenterOwner;
import com.raltalor.purple.android.presenter.BasePresenterFragment;

public abstract class AbstractStorytellingFragment<V, T extends Presenter<V>>
        extends BasePresenterFragment implements PresenterOwner<V, T> {

    private PresenterHost host;

    private final PresenterDelegate<V, T> viewDelegate = new PresenterDelegate<>();

    /**
     * Method reference handed to the delegate's onCreate so it can build the presenter when it
     * needs one.
     */
    private final PresenterFactory<T> stateCallback = this::createPresenter;

    @Override
    public void onAttach(final Context context) {
        // bindHost runs before super.onAttach and before the type check, so subclasses see the
        // context even when the check then throws.
        bindHost(context);

        super.onAttach(context);

        if (!(context instanceof PresenterHost)) {
            throw new IllegalStateException(String.format(
                    "%s must be attached to an Activity that implements %s",
                    getClass().getSimpleName(), PresenterHost.class.getSimpleName()));
        }
        host = (PresenterHost) context;
    }

    protected abstract void bindHost(final Context context);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on host being set in onAttach, which Android calls before onCreate.
        viewDelegate.onCreate(host, savedInstanceState, stateCallback);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The subclass hook runs before takeView, so the presenter only receives a view whose
        // widgets are already set up. onViewCreated is final to keep this order.
        onViewReady(view, savedInstanceState);
        viewDelegate.takeView(getPresenterView());
    }

    protected void onViewReady(final View view, final Bundle savedInstanceState) {
        // Intentionally empty: subclasses can implement
    }

    @Override
    public void onStart() {
        super.onStart();
        viewDelegate.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        viewDelegate.onResume();
    }

    @Override
    public void onPause() {
        viewDelegate.onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        viewDelegate.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        viewDelegate.onStop();
    }

    @Override
    public void onDestroyView() {
        viewDelegate.onDropView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        viewDelegate.onDestroy(host);
        super.onDestroy();
    }

    public V getPresenterView() {
        // Unchecked cast: subclasses must themselves implement V, or a mismatch only appears where
        // the presenter uses its view.
        return (V) this;
    }
}
