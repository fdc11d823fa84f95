/*
 * Dagger factory that builds an IssueListPresenter by resolving four providers and passing the
 * results to StorytellingPresenterDependencies.createPresenter. That method constructs a new
 * presenter from the Activity's intent extras. So each get() queries the providers again and
 * yields a fresh instance, never a shared one.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.app.Activity;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.kiosk.KioskManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class IssueListPresenterFactory implements Factory<IssueListPresenter> {

    private final StorytellingPresenterDependencies module;

    /**
     * The Activity is used only for its intent, which supplies the content id and version extras.
     */
    private final Provider<Activity> activityProvider;
    private final Provider<KioskManager> kioskManagerProvider;
    private final Provider<PresenterMode> modeProvider;
    private final Provider<ActionUrlManager> actionUrlManagerProvider;

    @Override
    public IssueListPresenter get() {
        return provideIssueListPresenter();
    }

    public IssueListPresenterFactory(StorytellingPresenterDependencies module,
                                     Provider<Activity> activityProvider,
                                     Provider<KioskManager> kioskManagerProvider,
                                     Provider<PresenterMode> modeProvider,
                                     Provider<ActionUrlManager> actionUrlManagerProvider) {

        this.module = module;
        this.activityProvider = activityProvider;
        this.kioskManagerProvider = kioskManagerProvider;
        this.modeProvider = modeProvider;
        this.actionUrlManagerProvider = actionUrlManagerProvider;
    }

    public IssueListPresenter provideIssueListPresenter() {
        // Providers are resolved in argument order: activity, kiosk manager, mode, then action URL
        // manager. A null result fails with NullPointerException.
        return Preconditions.checkNotNull(module.createPresenter(
                activityProvider.get(),
                kioskManagerProvider.get(),
                modeProvider.get(),
                actionUrlManagerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<IssueListPresenter> create(StorytellingPresenterDependencies module,
                                                     Provider<Activity> activityProvider,
                                                     Provider<KioskManager> kioskManagerProvider,
                                                     Provider<PresenterMode> modeProvider,
                                                     Provider<ActionUrlManager> actionUrlManagerProvider) {
        // Static entry point taking the same arguments, in the same order, as the constructor.
        return new IssueListPresenterFactory(module,
                activityProvider,
                kioskManagerProvider,
                modeProvider, actionUrlManagerProvider);
    }
}
