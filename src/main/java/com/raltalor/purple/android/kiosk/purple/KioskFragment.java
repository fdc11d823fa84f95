package com.raltalor.purple.android.kiosk.purple;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.raltalor.purple.android.app.actionbar.ActionBarConfig;
import com.raltalor.purple.android.commons.ActionBarProvider;
import com.raltalor.purple.android.commons.mvp.Presenter;
import com.raltalor.purple.android.commons.mvp.PresenterState;
import com.raltalor.purple.android.kiosk.KioskActivity;
import com.raltalor.purple.android.kiosk.KioskConfig;

import de.psdev.asyncotto.EventBus;

/**
 * Base of the kiosk screens. Injects itself through the kiosk graph when attached and runs its
 * set-up through hooks: {@link #setupView(View, Bundle)} when the view exists,
 * {@link #restoreState(Bundle)} and {@link #onPostCreate(Bundle)} once the Activity is created,
 * {@link #saveState(Bundle)} when the state is saved and {@link #releaseViews()} when the view goes.
 * A screen with a presenter returns it from {@link #createPresenter()}; it is created once and
 * attached while the view exists.
 */
public abstract class KioskFragment extends Fragment implements ActionBarProvider {

    protected EventBus eventBus;

    private Presenter presenter;

    protected abstract void inject(IssueSubcomponent component);

    /**
     * The issue subcomponent of the hosting kiosk Activity, whose kiosk context holds the kiosk
     * graph.
     */
    protected IssueSubcomponent createComponent(final Fragment parentFragment, final Context targetContext) {
        final Activity activity = getActivity();
        if (activity instanceof KioskActivity) {
            final KioskConfig kiosk = ((KioskActivity) activity).getKioskContext();
            if (kiosk instanceof KioskComponentHolder) {
                return ((KioskComponentHolder) kiosk).getKioskComponent().issueSubcomponentBuilder()
                        .activity(activity)
                        .fragmentModule(new FragmentModule(activity, getFragmentManager()))
                        .build();
            }
        }
        throw new IllegalStateException("No kiosk component for " + getClass().getName());
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        inject(createComponent(getParentFragment(), context));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.onCreate(new PresenterState(savedInstanceState != null ? savedInstanceState : new Bundle()));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView(view, savedInstanceState);
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreState(savedInstanceState);
        onPostCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        if (presenter != null) {
            presenter.onPause();
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.onSave(new PresenterState(outState));
        }
        saveState(outState);
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.detachView();
        }
        releaseViews();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Called with the new view; savedInstanceState is null on first creation.
     */
    public void setupView(final View view, final Bundle savedInstanceState) {
    }

    /**
     * Called once the Activity is created; savedInstanceState is null on first creation.
     */
    protected void restoreState(final Bundle savedInstanceState) {
    }

    protected void onPostCreate(final Bundle savedInstanceState) {
    }

    protected void saveState(final Bundle outState) {
    }

    /**
     * Drops the references to the views of the destroyed view.
     */
    protected void releaseViews() {
    }

    @Override
    public ActionBarConfig getActionBarConfig() {
        return null;
    }

    public void setToolbarTitle(final String title) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(title);
        }
    }

    /**
     * Null when the screen has no presenter.
     */
    public Presenter createPresenter() {
        return null;
    }

    public Presenter getAttachedPresenter() {
        return presenter;
    }

    public void refreshPresenter() {
    }

    public void onLoadingFinished() {
    }

    public void onKioskRefreshed() {
    }

    /**
     * @return true when the screen handled the action URL
     */
    public boolean handleActionUrl(final Uri uri) {
        return false;
    }
}
