package com.raltalor.purple.android.commons.mvp;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Binds a fragment's lifecycle to its presenter. The presenter is kept in the host's
 * ViewModelStore under an id that the fragment saves, so a fragment recreated after a
 * configuration change gets the same presenter back. The presenter is created with the factory
 * when none is kept (first start, or after the process was recreated, when it gets its saved
 * {@link PresenterState}), and destroyed when the fragment is destroyed for good.
 */
public class PresenterDelegate<V, T extends Presenter<V>> {

    private static final String KEY_PRESENTER_ID = "presenter_delegate:id";

    private static final String KEY_PRESENTER_STATE = "presenter_delegate:state";

    private String presenterId;

    private T presenter;

    @SuppressWarnings("unchecked")
    public void onCreate(final PresenterHost host, final Bundle savedInstanceState, final PresenterFactory<T> factory) {
        final PresenterStore store = getStore(host);
        if (savedInstanceState != null) {
            presenterId = savedInstanceState.getString(KEY_PRESENTER_ID);
        }
        if (presenterId != null) {
            presenter = (T) store.presenters.get(presenterId);
        }
        if (presenter == null) {
            presenterId = UUID.randomUUID().toString();
            presenter = factory.createPresenter();
            store.presenters.put(presenterId, presenter);
            Bundle state = savedInstanceState != null ? savedInstanceState.getBundle(KEY_PRESENTER_STATE) : null;
            presenter.onCreate(new PresenterState(state != null ? state : new Bundle()));
        }
    }

    public void takeView(final V view) {
        presenter.attachView(view);
    }

    /**
     * The presenter has no start hook; it has its view from takeView until onDropView.
     */
    public void onStart() {
    }

    public void onResume() {
        presenter.onResume();
    }

    public void onPause() {
        presenter.onPause();
    }

    /**
     * The presenter has no stop hook.
     */
    public void onStop() {
    }

    public void onSaveInstanceState(final Bundle outState) {
        outState.putString(KEY_PRESENTER_ID, presenterId);
        final PresenterState state = new PresenterState(new Bundle());
        presenter.onSave(state);
        outState.putBundle(KEY_PRESENTER_STATE, state.getBundle());
    }

    public void onDropView() {
        presenter.detachView();
    }

    /**
     * Keeps the presenter while the host is recreated for a configuration change; otherwise
     * removes and destroys it.
     */
    public void onDestroy(final PresenterHost host) {
        if (!host.isChangingConfigurations()) {
            getStore(host).presenters.remove(presenterId);
            presenter.onDestroy();
        }
        presenter = null;
    }

    private static PresenterStore getStore(final PresenterHost host) {
        return new ViewModelProvider(host, new ViewModelProvider.NewInstanceFactory()).get(PresenterStore.class);
    }

    /**
     * The presenters of one host, by id. Public so the ViewModelProvider can create it.
     */
    public static class PresenterStore extends ViewModel {

        final Map<String, Presenter<?>> presenters = new HashMap<>();
    }
}
