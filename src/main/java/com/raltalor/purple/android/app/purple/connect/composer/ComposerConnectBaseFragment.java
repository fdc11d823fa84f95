package com.raltalor.purple.android.app.purple.connect.composer;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.raltalor.purple.android.app.purple.ComposerConnectActivityComponent;
import com.raltalor.purple.android.commons.ActionBarProvider;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Base of the fragments of the composer connect screen: injects them from the activity's
 * component when attached, and offers hooks for saving view state and dropping view references.
 * Streams bound to its lifecycle (RxFragment) end at the event that matches the one they were bound in.
 */
public abstract class ComposerConnectBaseFragment extends RxFragment implements ActionBarProvider {

    public abstract void performInjection(ComposerConnectActivityComponent component);

    public abstract View findViewByIdCached(int id);

    public abstract void clearViewCache();

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        final ComposerConnectActivity activity = getComposerConnectActivity();
        if (activity != null) {
            performInjection(activity.getComposerConnectActivityComponent());
        }
    }

    /**
     * Null when the fragment is not attached to a ComposerConnectActivity.
     */
    public ComposerConnectActivity getComposerConnectActivity() {
        final FragmentActivity activity = getActivity();
        return activity instanceof ComposerConnectActivity ? (ComposerConnectActivity) activity : null;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getView() != null) {
            onSaveViewState(outState);
        }
    }

    protected void onSaveViewState(final Bundle outState) {
    }

    protected void onRemoveViewReferences() {
    }

    @Override
    public void onDestroyView() {
        onRemoveViewReferences();
        super.onDestroyView();
    }
}
