package com.raltalor.purple.android.commons;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.raltalor.purple.android.app.actionbar.ActionBarConfig;

/**
 * Base fragment that runs its set-up through hooks, in this order:
 * <ol>
 * <li>{@link #performInjection(Context)} when attached, so injected fields are set before
 * onCreate;</li>
 * <li>{@link #onPrepare(Bundle)} and then {@link #onInjected(Bundle)} in onCreate;</li>
 * <li>{@link #onRestoreState(Bundle)} (only when there is saved state) and then
 * {@link #loadData(Bundle)} in onActivityCreated, when the views exist;</li>
 * <li>{@link #onSaveViewState(Bundle)} in onSaveInstanceState while the view exists.</li>
 * </ol>
 * Results of child dialogs that report to their parent through {@link DialogDismissListener}
 * arrive in {@link #onDialogResult(DialogFragment, int)}.
 */
public abstract class StabbedBaseFragment extends Fragment implements ActionBarProvider, DialogDismissListener {

    protected abstract void performInjection(Context context);

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        performInjection(context);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPrepare(savedInstanceState);
        onInjected(savedInstanceState);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }
        loadData(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getView() != null) {
            onSaveViewState(outState);
        }
    }

    /**
     * First hook of onCreate; savedInstanceState is null on first creation.
     */
    protected void onPrepare(final Bundle savedInstanceState) {
    }

    /**
     * Runs in onCreate after {@link #onPrepare(Bundle)}; injected fields are set.
     */
    public void onInjected(final Bundle savedInstanceState) {
    }

    protected void onRestoreState(final Bundle savedInstanceState) {
    }

    /**
     * Runs once the views exist; savedInstanceState is null on first creation.
     */
    public void loadData(final Bundle savedInstanceState) {
    }

    public void onSaveViewState(final Bundle outState) {
    }

    /**
     * No configuration by default: the action bar stays as it is.
     */
    @Override
    public ActionBarConfig getActionBarConfig() {
        return null;
    }

    @Override
    public void onDialogDismissed(final DialogFragment dialog, final int resultCode) {
        onDialogResult(dialog, resultCode);
    }

    public void onDialogResult(final DialogFragment dialog, final int resultCode) {
    }
}
