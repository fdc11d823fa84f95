/*
 * Builds the objects one storytelling presenter screen needs and injects them into a
 * StorytellingPresenter. The Builder collects the parent's dependencies, the Activity and the
 * mode, and build() refuses to proceed while any of them is missing. The constructor then wires
 * one provider per injected member, and inject() pulls a value from each provider, except the
 * issue list presenter, which it hands over as the provider itself. The event bus is memoized, so
 * every presenter injected by the same component instance shares one bus.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.app.Activity;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.menu.MenuManager;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskStorage;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import de.psdev.asyncotto.EventBus;

import javax.inject.Provider;

/**
 * Graph of one presenter screen, written by hand in the style of a generated Dagger component. It
 * is built from the parent's services ({@link StorytellingPresenterDependencies}), the screen's
 * Activity and its mode, and injects {@link StorytellingPresenter}. The event bus is one per
 * screen; in preview mode the issue is looked up in the preview kiosk first
 * ({@link PreviewKioskManager}).
 */
public final class StorytellingPresenterComponent {

    /**
     * Stored as a provider so the presenter decides when, and how often, to obtain an issue list
     * presenter.
     */
    private Provider<IssueListPresenter> issueListPresenterProvider;

    private Provider<PurpleAppBaseFragment> storytellingFactoryProvider;

    private Provider<MenuManager> menuManagerProvider;

    private Provider<PresenterMode> modeProvider;

    private Provider<EventBus> eventBusProvider;

    private Provider<KioskStorage> kioskStorageProvider;

    private Provider<ContentManager> contentManagerProvider;

    private StorytellingPresenterComponent(final Builder builder) {
        final Provider<Activity> activityProvider = InstanceFactory.create(builder.activity);
        final Provider<KioskManager> appKioskManagerProvider = KioskManagerFactory.create(builder.dependencies);
        // In PREVIEW mode each get() wraps a new PreviewKioskManager around whatever the app kiosk
        // manager provider returns at that moment; every other mode passes the app provider
        // through unchanged.
        final Provider<KioskManager> kioskManagerProvider = builder.mode != PresenterMode.PREVIEW ? appKioskManagerProvider
                : () -> new PreviewKioskManager(appKioskManagerProvider.get());
        final Provider<ActionUrlManager> actionUrlManagerProvider = ActionUrlManagerFactory.create(builder.dependencies);
        // InstanceFactory hands back the builder's mode on every get(), so the issue list
        // presenter and the injected presenter see the same value.
        this.modeProvider = InstanceFactory.create(builder.mode);
        this.issueListPresenterProvider = IssueListPresenterFactory.create(builder.dependencies, activityProvider,
                kioskManagerProvider, modeProvider, actionUrlManagerProvider);
        this.storytellingFactoryProvider = StorytellingFactoryModuleFactory.create();
        this.menuManagerProvider = MenuManagerFactory.create(builder.dependencies);
        // DoubleCheck creates the bus on the first get() and returns that same bus afterwards, for
        // the lifetime of this component.
        this.eventBusProvider = DoubleCheck.provider(CreateEventBusFactory.create());
        this.kioskStorageProvider = KioskEventBusFactory.create(builder.dependencies);
        this.contentManagerProvider = ContentManagerFactory.create(builder.dependencies);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * All providers except the issue list presenter's are resolved at this point, so a later call
     * to inject() may receive new objects from the non-memoized factories. The exception is the
     * event bus, which is always the same one.
     */
    public void inject(final StorytellingPresenter instance) {
        StorytellingPresenterMembersInjector.injectIssuesPresenterProvider(instance, issueListPresenterProvider);
        StorytellingPresenterMembersInjector.injectFactory(instance, storytellingFactoryProvider.get());
        StorytellingPresenterMembersInjector.injectMenuManager(instance, menuManagerProvider.get());
        StorytellingPresenterMembersInjector.injectMode(instance, modeProvider.get());
        StorytellingPresenterMembersInjector.injectEventBus(instance, eventBusProvider.get());
        StorytellingPresenterMembersInjector.injectKioskStorage(instance, kioskStorageProvider.get());
        instance.contentManager = contentManagerProvider.get();
    }

    public static final class Builder {

        private StorytellingPresenterDependencies dependencies;

        private Activity activity;

        private PresenterMode mode;

        private Builder() {
        }

        public Builder dependencies(final StorytellingPresenterDependencies dependencies) {
            // Dagger's checkNotNull throws NullPointerException at once, so a null is rejected
            // here rather than later in build().
            this.dependencies = Preconditions.checkNotNull(dependencies);
            return this;
        }

        public Builder activity(final Activity activity) {
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        public Builder mode(final PresenterMode mode) {
            this.mode = Preconditions.checkNotNull(mode);
            return this;
        }

        /**
         * The checks run in order: dependencies, then activity, then mode. For example, if only
         * activity and mode are set, the exception names StorytellingPresenterDependencies.
         */
        public StorytellingPresenterComponent build() {
            if (dependencies == null) {
                throw new IllegalStateException(StorytellingPresenterDependencies.class.getCanonicalName() + " must be set");
            }
            if (activity == null) {
                throw new IllegalStateException(Activity.class.getCanonicalName() + " must be set");
            }
            if (mode == null) {
                throw new IllegalStateException(PresenterMode.class.getCanonicalName() + " must be set");
            }
            return new StorytellingPresenterComponent(this);
        }
    }
}
