/*
 * Builds the whole app object graph in initialize(), which the constructor runs so that every
 * Provider field is set before any inject method or accessor reads it. Providers wrapped in
 * DoubleCheck create their object on the first get() and return that object afterwards, while
 * unwrapped ones, such as the connectivity lambda, look up or delegate on every call. Activities
 * receive their base fields from inject(PurpleBaseActivity), and each activity builds its own
 * PurpleActivityComponentImpl, which injects fragments and dialogs and opens child builders for
 * the composer connect, kiosk and presenter screens.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.kiosk.purple.IssueDownloads;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.ActionUrlManagerImpl;
import com.raltalor.purple.android.app.App;
import com.raltalor.purple.android.app.AppEnvironment;
import com.raltalor.purple.android.app.AppFeature;
import com.raltalor.purple.android.app.AppGroup;
import com.raltalor.purple.android.app.AppPreferences;
import com.raltalor.purple.android.app.AppRouter;
import com.raltalor.purple.android.app.AppState;
import com.raltalor.purple.android.app.TaskQueue;
import com.raltalor.purple.android.app.bookmark.BookmarkStore;
import com.raltalor.purple.android.app.component.AppComponent;
import com.raltalor.purple.android.app.download.DownloadController;
import com.raltalor.purple.android.app.errors.ErrorReporter;
import com.raltalor.purple.android.app.logging.AppLogger;
import com.raltalor.purple.android.app.menu.MenuListener;
import com.raltalor.purple.android.app.menu.MenuManager;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.app.metadata.MetadataManagerImpl;
import com.raltalor.purple.android.app.purple.about.AppInfoActivity;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarkDatabase;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarkDatabaseFactory;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarkDeleteDialog;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarkDeleteDialogMembersInjector;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarkManager;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarksFragment;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarksFragmentMembersInjector;
import com.raltalor.purple.android.app.purple.config.AppConfig;
import com.raltalor.purple.android.app.purple.connect.DownloadProgressDialogFragment;
import com.raltalor.purple.android.app.purple.connect.composer.ComposerConnectActivityComponentImpl;
import com.raltalor.purple.android.app.purple.connect.composer.bonjour.BonjourAndroidServiceImpl;
import com.raltalor.purple.android.app.purple.feedback.FeedbackProvider;
import com.raltalor.purple.android.app.purple.kiosk.KioskModule;
import com.raltalor.purple.android.app.purple.menu.AppMenuFragment;
import com.raltalor.purple.android.app.purple.menu.PurpleAppMenuManager;
import com.raltalor.purple.android.app.purple.menu.UserManager;
import com.raltalor.purple.android.app.purple.settings.DeleteContentDialogFragment;
import com.raltalor.purple.android.app.purple.settings.DeleteContentPreference;
import com.raltalor.purple.android.app.purple.settings.DeleteContentProgressDialogFragment;
import com.raltalor.purple.android.app.purple.settings.MoveContentDialogFragment;
import com.raltalor.purple.android.app.purple.settings.MoveContentPreference;
import com.raltalor.purple.android.app.purple.settings.MoveContentProgressDialogFragment;
import com.raltalor.purple.android.app.purple.settings.SettingsActivity;
import com.raltalor.purple.android.app.purple.settings.SettingsFragment;
import com.raltalor.purple.android.app.purple.settings.StoragePreference;
import com.raltalor.purple.android.app.purple.settings.TrackingPreference;
import com.raltalor.purple.android.app.purple.splash.SplashActivity;
import com.raltalor.purple.android.app.purple.status.AppUpdateDialogFragment;
import com.raltalor.purple.android.app.purple.status.PurpleAppResourcesManager;
import com.raltalor.purple.android.app.purple.status.StatusManager;
import com.raltalor.purple.android.app.push.PushManager;
import com.raltalor.purple.android.app.settings.AppSettings;
import com.raltalor.purple.android.app.tracking.TrackingManager;
import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.commons.preferences.Preferences;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.app.config.ConfigManager;
import com.raltalor.purple.android.app.download.DownloadManager;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskContext;
import com.raltalor.purple.android.presenter.Navigator;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskEventPublisher;
import com.raltalor.purple.android.presenter.PresenterManager;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import de.psdev.asyncotto.EventBus;

import java.io.File;

import javax.inject.Provider;

import org.simpleframework.xml.Serializer;

/**
 * The app graph, wired by hand like Dagger's generated code: the app/purple *Factory classes over
 * {@link ProvidersModule}, the app's singletons held by DoubleCheck, and one
 * {@link PurpleActivityComponent} per activity. Build it once in Application.onCreate with
 * {@code DaggerPurpleApplicationComponent.builder().application(this).build()}.
 */
public final class DaggerPurpleApplicationComponent implements PurpleApplicationComponent, AppComponent {

    /**
     * App roles the kiosk graph takes whose members nobody calls yet: one object each.
     */
    private static final App APP = new App() {
    };
    private static final AppLogger APP_LOGGER = new AppLogger() {
    };
    private static final AppPreferences APP_PREFERENCES = new AppPreferences() {
    };
    private static final AppEnvironment APP_ENVIRONMENT = new AppEnvironment() {
    };
    private static final AppRouter APP_ROUTER = new AppRouter() {
    };
    private static final AppFeature APP_FEATURE = new AppFeature() {
    };
    /**
     * APP_STATE is also the starting value of the AppStateHolder created in initialize(), so the
     * state provider begins from this object.
     */
    private static final AppState APP_STATE = new AppState() {
    };
    private static final TaskQueue TASK_QUEUE = new TaskQueue() {
    };
    private static final MenuListener MENU_LISTENER = new MenuListener() {
    };
    private static final PushManager PUSH_MANAGER = new PushManager() {
    };
    private static final DownloadController DOWNLOAD_CONTROLLER = new DownloadController() {
    };
    private static final PresenterManager PRESENTER_MANAGER = new PresenterManager() {
    };

    /**
     * The Application from the Builder; the providers use it as Context, for its resources, its
     * files directory and its system services.
     */
    private final Application application;

    /**
     * Each provider is assigned once in initialize(). A provider handed as an argument to a
     * factory, e.g. ConfigFactory.create(appConfigProvider), is captured as it is at that moment,
     * so it must be assigned on an earlier line. A lambda that calls a field's get() reads the
     * field only when it runs.
     */
    private Provider<Application> applicationProvider;
    private Provider<AppConfig> appConfigProvider;
    private Provider<AppSettings> settingsProvider;
    private Provider<EventBus> eventBusProvider;
    private Provider<TrackingManager> trackingManagerProvider;
    private Provider<ErrorReporter> errorReporterProvider;
    private Provider<ActionUrlManager> actionUrlManagerProvider;
    private Provider<PurpleAppResourcesManager> appResourcesManagerProvider;
    private Provider<Serializer> serializerProvider;
    private Provider<PurpleAppMenuManager> appMenuManagerProvider;
    private Provider<MenuManager> menuManagerProvider;
    private Provider<ContentManager> contentManagerProvider;
    private Provider<ConnectivityManager> connectivityManagerProvider;
    private Provider<AppContext> appContextProvider;
    private Provider<MetadataManager> metadataManagerProvider;
    private Provider<KioskEventPublisher> kioskTrackerProvider;
    private Provider<BookmarkDatabase> bookmarkDatabaseProvider;
    private Provider<Preferences> preferencesProvider;
    private Provider<BookmarkManager> bookmarkManagerProvider;
    private Provider<BookmarkStore> bookmarkStoreProvider;
    private Provider<AppState> appStateProvider;
    private Provider<AppGroup> appGroupProvider;
    private Provider<KioskModule> kioskModuleProvider;
    private Provider<KioskConfig> kioskProvider;
    private Provider<UserManager> userManagerProvider;
    private Provider<StatusManager> statusManagerProvider;
    private Provider<FeedbackProvider> feedbackProvider;
    private Provider<PurpleActionUrlHandler> actionUrlHandlerProvider;
    private Provider<StorageManager> storageManagerProvider;

    /**
     * Private, so only Builder.build() creates the graph, and only after checking that an
     * application was set.
     */
    private DaggerPurpleApplicationComponent(final Application application) {
        this.application = application;
        initialize();
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize() {
        // The same application is wrapped twice, once typed as Application and once as Context for
        // BookmarkDatabaseFactory, which takes a Context provider.
        applicationProvider = InstanceFactory.create(application);
        final Provider<Context> contextProvider = InstanceFactory.create(application);
        // AppConfig reads the app resources once. The settings provider on the next line is
        // derived from this single config, but it is not wrapped in DoubleCheck here.
        appConfigProvider = DoubleCheck.provider(() -> new AppConfig(application.getResources()));
        settingsProvider = ConfigFactory.create(appConfigProvider);
        eventBusProvider = DoubleCheck.provider(PsdevFactory.create());
        trackingManagerProvider = DoubleCheck.provider(LoggingTrackingManager::new);
        errorReporterProvider = DoubleCheck.provider(LoggingErrorReporter::new);
        // A single ActionUrlManagerImpl for the app: activities, fragments, the kiosk graph, the
        // presenter graph and the action URL handler all receive this instance, so a handler
        // registered through one caller is tried for URLs from every other.
        actionUrlManagerProvider = DoubleCheck.provider(ActionUrlManagerImpl::new);
        // Resource files live in a directory named app_resources inside the app's private files
        // directory.
        appResourcesManagerProvider = DoubleCheck.provider(() -> new PurpleAppResourcesManager(new File(application.getFilesDir(), "app_resources")));
        serializerProvider = DoubleCheck.provider(SerializerFactory.create());
        // The lambda calls the other providers' get() only when the menu manager is first
        // requested, so the order of those providers within initialize() does not matter to it.
        appMenuManagerProvider = DoubleCheck.provider(() -> new PurpleAppMenuManager(applicationProvider.get(),
                appResourcesManagerProvider.get(), appConfigProvider.get(), serializerProvider.get(), errorReporterProvider.get()));
        // Delegates without its own scope, so a MenuManager request returns the same
        // PurpleAppMenuManager that appMenuManager() returns.
        menuManagerProvider = () -> appMenuManagerProvider.get();
        contentManagerProvider = DoubleCheck.provider(ContentAccessFactory.create(applicationProvider));
        // Unscoped: each get() asks the application for the connectivity system service again.
        connectivityManagerProvider = () -> (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        appContextProvider = DoubleCheck.provider(ConnectivityFactory.create(connectivityManagerProvider, applicationProvider));
        metadataManagerProvider = DoubleCheck.provider(MetadataManagerImpl::new);
        kioskTrackerProvider = DoubleCheck.provider(KioskTrackerFactory.create(trackingManagerProvider));
        bookmarkDatabaseProvider = DoubleCheck.provider(BookmarkDatabaseFactory.create(contextProvider));
        // Preferences combine the app resources with the application's default SharedPreferences.
        preferencesProvider = DoubleCheck.provider(() -> new Preferences(application.getResources(),
                PreferenceManager.getDefaultSharedPreferences(application)));
        bookmarkManagerProvider = DoubleCheck.provider(() -> new BookmarkManager(application, bookmarkDatabaseProvider.get(),
                trackingManagerProvider.get(), preferencesProvider.get()));
        // The bookmark store is derived from the single BookmarkManager; this provider adds no
        // DoubleCheck of its own.
        bookmarkStoreProvider = BookmarkFactory.create(bookmarkManagerProvider);
        // The holder is created once per graph and passed to AppStateFactory inside an
        // InstanceFactory, so every get() of the state provider goes through this same holder.
        final AppStateHolder appStateHolder = new AppStateHolder(APP_STATE);
        appStateProvider = AppStateFactory.create(InstanceFactory.create(appStateHolder));
        appGroupProvider = NoArgSingletonFactory.create();
        // The kiosk module receives this graph itself as the AppComponent, plus the static role
        // objects and the IssueDownloads instance for the application.
        kioskModuleProvider = DoubleCheck.provider(() -> new KioskModule(application, metadataManagerProvider.get(),
                appResourcesManagerProvider.get(), bookmarkManagerProvider.get(), IssueDownloads.getInstance(application), APP, this, APP_LOGGER,
                APP_PREFERENCES, APP_ENVIRONMENT));
        // The static role objects are wrapped in lambdas because KioskFactory takes Providers;
        // each lambda returns the same shared object every time.
        kioskProvider = DoubleCheck.provider(KioskFactory.create(kioskModuleProvider, contentManagerProvider, kioskTrackerProvider,
                () -> PUSH_MANAGER, actionUrlManagerProvider, menuManagerProvider, () -> TASK_QUEUE, () -> MENU_LISTENER,
                bookmarkStoreProvider, () -> APP_FEATURE, appStateProvider, appGroupProvider, () -> DOWNLOAD_CONTROLLER,
                () -> APP_ROUTER, settingsProvider));
        // EntitlementUserManager is given the kiosk provider, not a built kiosk.
        userManagerProvider = DoubleCheck.provider(() -> new EntitlementUserManager(kioskProvider));
        statusManagerProvider = DoubleCheck.provider(() -> new StatusManager(application));
        // The feedback provider draws on the app state, the kiosk, tracking and settings, with the
        // static feature and presenter-manager objects.
        feedbackProvider = DoubleCheck.provider(PurpleComponentFactory.create(applicationProvider, () -> APP_FEATURE,
                appStateProvider, kioskProvider, () -> PRESENTER_MANAGER, trackingManagerProvider, settingsProvider));
        // Scoped: the handler registers itself when created, so there must be exactly one.
        actionUrlHandlerProvider = DoubleCheck.provider(PurpleActionUrlHandlerFactory.create(applicationProvider,
                actionUrlManagerProvider, appConfigProvider, appResourcesManagerProvider, feedbackProvider));
        // The storage manager shares the graph's event bus and content manager.
        storageManagerProvider = DoubleCheck.provider(StorageFactory.create(applicationProvider, eventBusProvider, contentManagerProvider));
    }

    @Override
    public void inject(final BonjourAndroidServiceImpl bonjourAndroidService) {
        // The service has no injected members.
    }

    /**
     * All six providers read here are DoubleCheck-scoped, so every activity receives the same
     * event bus, status manager, action URL manager, config, tracking manager and resource
     * manager.
     */
    @Override
    public void inject(final PurpleBaseActivity activity) {
        activity.mEventBus = eventBusProvider.get();
        activity.mStatusManager = statusManagerProvider.get();
        activity.mActionUrlManager = actionUrlManagerProvider.get();
        activity.mAppConfig = appConfigProvider.get();
        activity.mTrackingManager = trackingManagerProvider.get();
        activity.mResourcesManager = appResourcesManagerProvider.get();
    }

    /**
     * Returns a new builder per call; the calling activity must bind itself before build().
     */
    @Override
    public PurpleActivityComponent.Builder purpleActivityComponentBuilder() {
        return new PurpleActivityComponentBuilder();
    }

    /**
     * The first call creates the handler, which then registers with the shared action URL manager;
     * later calls return that same object.
     */
    @Override
    public PurpleActionUrlHandler actionUrlHandler() {
        return actionUrlHandlerProvider.get();
    }

    @Override
    public PurpleAppMenuManager appMenuManager() {
        return appMenuManagerProvider.get();
    }

    @Override
    public PurpleAppResourcesManager appResourcesManager() {
        return appResourcesManagerProvider.get();
    }

    @Override
    public KioskConfig kiosk() {
        return kioskProvider.get();
    }

    /**
     * The only public way to get a graph: set the application, then build.
     */
    public static final class Builder {

        private Application application;

        private Builder() {
        }

        public Builder application(final Application application) {
            this.application = application;
            return this;
        }

        /**
         * Throws IllegalStateException when application(...) was never called or was given null.
         */
        public PurpleApplicationComponent build() {
            if (application == null) {
                throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
            }
            return new DaggerPurpleApplicationComponent(application);
        }
    }

    /**
     * An inner class, so the components it builds read the enclosing graph's providers.
     */
    private final class PurpleActivityComponentBuilder implements PurpleActivityComponent.Builder {

        private Activity activity;

        @Override
        public PurpleActivityComponent.Builder bindActivity(final Activity activity) {
            this.activity = activity;
            return this;
        }

        @Override
        public PurpleActivityComponent build() {
            // The bound activity is checked for presence only; it is not passed on to the built
            // component.
            if (activity == null) {
                throw new IllegalStateException(Activity.class.getCanonicalName() + " must be set");
            }
            return new PurpleActivityComponentImpl();
        }
    }

    /**
     * One per activity. Activities get their base fields from the app graph
     * ({@link #inject(PurpleBaseActivity)}); the fragments and dialogs get theirs here.
     */
    private final class PurpleActivityComponentImpl implements PurpleActivityComponent {

        @Override
        public ComposerConnectActivityComponent.Builder composerConnectActivityComponentBuilder() {
            // Each call builds a fresh composer connect builder over the app graph's context,
            // metadata and content providers.
            return new ComposerConnectActivityComponentImpl.Builder(appContextProvider, metadataManagerProvider, contentManagerProvider);
        }

        @Override
        public void inject(final DynamicMenuContentFragment dynamicMenuContentFragment) {
            // injectBase runs first, so the fragment has its event bus and tracking manager before
            // its own fields are set.
            injectBase(dynamicMenuContentFragment);
            dynamicMenuContentFragment.appResourcesManager = appResourcesManagerProvider.get();
        }

        @Override
        public void inject(final InAppBrowserActivity inAppBrowserActivity) {
            // The in-app browser takes only the action URL manager and no base fields.
            inAppBrowserActivity.actionUrlManager = actionUrlManagerProvider.get();
        }

        /**
         * Empty targets like this one take nothing from this graph.
         */
        @Override
        public void inject(final RoutingActivity routingActivity) {
        }

        @Override
        public void inject(final WebFragment webFragment) {
            injectBase(webFragment);
            webFragment.actionUrlManager = actionUrlManagerProvider.get();
        }

        @Override
        public void inject(final AppInfoActivity appInfoActivity) {
        }

        @Override
        public void inject(final BookmarksFragment bookmarksFragment) {
            injectBase(bookmarksFragment);
            // Both go through members injectors; the bookmark store here is the one derived from
            // the shared BookmarkManager.
            BookmarksFragmentMembersInjector.injectBookmarkManager(bookmarksFragment, bookmarkStoreProvider.get());
            BookmarksFragmentMembersInjector.injectMenuManager(bookmarksFragment, menuManagerProvider.get());
        }

        @Override
        public void inject(final BookmarkDeleteDialog bookmarkDeleteDialog) {
            // The dialog gets the same bookmark store as BookmarksFragment.
            BookmarkDeleteDialogMembersInjector.injectBookmarkManager(bookmarkDeleteDialog, bookmarkStoreProvider.get());
        }

        @Override
        public void inject(final DownloadProgressDialogFragment downloadProgressDialogFragment) {
        }

        @Override
        public void inject(final AppMenuFragment appMenuFragment) {
            injectBase(appMenuFragment);
            appMenuFragment.appConfig = appConfigProvider.get();
            appMenuFragment.appResourcesManager = appResourcesManagerProvider.get();
            appMenuFragment.actionUrlManager = actionUrlManagerProvider.get();
            // The menu fragment gets the PurpleAppMenuManager type directly, the same object other
            // screens receive as MenuManager.
            appMenuFragment.appMenuManager = appMenuManagerProvider.get();
            appMenuFragment.userManager = userManagerProvider.get();
        }

        @Override
        public void inject(final DeleteContentPreference deleteContentPreference) {
        }

        @Override
        public void inject(final MoveContentPreference moveContentPreference) {
        }

        @Override
        public void inject(final SettingsActivity settingsActivity) {
        }

        @Override
        public void inject(final StoragePreference storagePreference) {
            // Storage and tracking preferences get the shared content manager and tracking
            // manager.
            storagePreference.contentManager = contentManagerProvider.get();
        }

        @Override
        public void inject(final TrackingPreference trackingPreference) {
            trackingPreference.trackingManager = trackingManagerProvider.get();
        }

        @Override
        public void inject(final DeleteContentDialogFragment deleteContentDialogFragment) {
        }

        @Override
        public void inject(final MoveContentProgressDialogFragment moveContentProgressDialogFragment) {
        }

        @Override
        public void inject(final MoveContentDialogFragment moveContentDialogFragment) {
        }

        @Override
        public void inject(final SettingsFragment settingsFragment) {
        }

        @Override
        public void inject(final DeleteContentProgressDialogFragment deleteContentProgressDialogFragment) {
        }

        @Override
        public void inject(final SplashActivity splashActivity) {
        }

        @Override
        public void inject(final AppUpdateDialogFragment appUpdateDialogFragment) {
        }

        @Override
        public PurpleKioskActivityComponent.Builder kioskActivityComponentBuilder() {
            // Each call returns a builder that produces a component with no members.
            return () -> new PurpleKioskActivityComponent() {
            };
        }

        @Override
        public PurplePresenterActivityComponent.Builder presenterActivityComponentBuilder() {
            // The constructor reference means each build creates a new presenter component inside
            // this activity component.
            return PurplePresenterActivityComponentImpl::new;
        }

        /**
         * The reader's parent graph: app services from this graph, kiosk services from the kiosk.
         * The app has no download manager, configuration manager or navigator for the presenter
         * screens; no presenter screen uses them.
         */
        private final class PurplePresenterActivityComponentImpl implements PurplePresenterActivityComponent {

            @Override
            public KioskManager getKioskManager() {
                // Casts the kiosk config to PurpleKioskContext; a KioskConfig of another type
                // would throw ClassCastException here, as in the storage and cleaner getters
                // below.
                return ((PurpleKioskContext) kioskProvider.get()).getKioskManager();
            }

            @Override
            public KioskStorage getKioskStorage() {
                return ((PurpleKioskContext) kioskProvider.get()).getKioskStorage();
            }

            @Override
            public ContentManager getContentManager() {
                return contentManagerProvider.get();
            }

            @Override
            public KioskContentCleaner getKioskContentCleaner() {
                // The kiosk's purchase manager is what serves as the content cleaner.
                return ((PurpleKioskContext) kioskProvider.get()).getPurchaseManager();
            }

            @Override
            public Preferences getPreferences() {
                return preferencesProvider.get();
            }

            @Override
            public DownloadManager getDownloadManager() {
                return null;
            }

            @Override
            public ActionUrlManager getActionUrlManager() {
                return actionUrlManagerProvider.get();
            }

            @Override
            public MenuManager getMenuManager() {
                return menuManagerProvider.get();
            }

            @Override
            public ConfigManager getConfigManager() {
                return null;
            }

            @Override
            public Navigator getNavigator() {
                return null;
            }

            @Override
            public MetadataManager getMetadataManager() {
                return metadataManagerProvider.get();
            }
        }

        /**
         * Every fragment passed here gets the same event bus and tracking manager singletons.
         */
        private void injectBase(final PurpleAppBaseFragment fragment) {
            fragment.mEventBus = eventBusProvider.get();
            fragment.mTrackingManager = trackingManagerProvider.get();
        }
    }
}
