/*
 * Sits between the app and the kiosk graph, and its state falls in two groups. The first is the
 * app services and the host config, fixed by the constructor. The second is the kiosk services,
 * package-private fields that stay null until initialize() has the new component inject them.
 * KioskConfig's navigation and service calls go on to the host, while the app services leave
 * through package-private getters that PurpleKioskModule reads. No kiosk getter returns anything
 * but null before initialize() has run.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.App;
import com.raltalor.purple.android.app.AppEnvironment;
import com.raltalor.purple.android.app.AppOptions;
import com.raltalor.purple.android.app.AppPreferences;
import com.raltalor.purple.android.app.AppResourcesManager;
import com.raltalor.purple.android.app.AppRouter;
import com.raltalor.purple.android.app.DownloadQueue;
import com.raltalor.purple.android.app.RoleManager;
import com.raltalor.purple.android.app.component.AppComponent;
import com.raltalor.purple.android.app.logging.AppLogger;
import com.raltalor.purple.android.app.menu.MenuManager;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarkManager;
import com.raltalor.purple.android.commons.preferences.Preferences;
import com.raltalor.purple.android.commons.settings.DeviceSettings;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.KioskEventPublisher;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.kiosk.data.DataSource;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;

import javax.inject.Provider;

/**
 * The kiosk as the app sees it. It answers the {@link KioskConfig} calls of the kiosk with the
 * app's own kiosk configuration (services and navigation), hands the app services the kiosk graph
 * needs to {@link PurpleKioskModule}, and owns that graph: {@link #initialize()} builds it, injects
 * the kiosk services into this object and starts loading the kiosk.
 */
public class PurpleKioskContext implements KioskConfig, KioskComponentHolder {

    private final Application application;

    /**
     * The app's own kiosk configuration. Every navigation and service call of KioskConfig below is
     * passed straight to it with its arguments unchanged.
     */
    private final KioskConfig host;

    private final AppOptions appOptions;

    private final DownloadQueue downloadQueue;

    private final MetadataManager metadataManager;

    private final AppLogger appLogger;

    private final AppResourcesManager appResourcesManager;

    private final ContentManager contentManager;

    private final AppPreferences appPreferences;

    private final AppEnvironment appEnvironment;

    private final BookmarkManager bookmarkManager;

    private final App app;

    private final AppComponent appComponent;

    private final AppRouter appRouter;

    /**
     * Null until initialize() builds the graph, so getKioskComponent() returns null before that.
     */
    private PurpleKioskComponent kioskComponent;

    /**
     * This field and the ones below are package-private and non-final so that the members injector
     * can write them during kioskComponent.inject(this). Each stays null before initialize().
     */
    KioskConfigurationManager kioskConfiguration;

    EntitlementManager entitlementManager;

    KioskStorage kioskService;

    KioskContentCleaner purchaseManager;

    KioskManagerImpl kioskManager;

    /**
     * Holds the provider rather than a Preferences value, so each get() on it asks the graph
     * again.
     */
    Provider<Preferences> preferencesProvider;

    FragmentFactory fragmentFactory;

    DeviceSettings deviceSettings;

    DataSource issueDataSource;

    public PurpleKioskContext(final Application application, final KioskConfig host, final AppOptions appOptions,
                              final DownloadQueue downloadQueue, final MetadataManager metadataManager,
                              final AppLogger appLogger, final AppResourcesManager appResourcesManager,
                              final ContentManager contentManager, final AppPreferences appPreferences,
                              final AppEnvironment appEnvironment, final BookmarkManager bookmarkManager,
                              final App app, final AppComponent appComponent, final AppRouter appRouter) {
        this.application = application;
        this.host = host;
        this.appOptions = appOptions;
        this.downloadQueue = downloadQueue;
        this.metadataManager = metadataManager;
        this.appLogger = appLogger;
        this.appResourcesManager = appResourcesManager;
        this.contentManager = contentManager;
        this.appPreferences = appPreferences;
        this.appEnvironment = appEnvironment;
        this.bookmarkManager = bookmarkManager;
        this.app = app;
        this.appComponent = appComponent;
        this.appRouter = appRouter;
    }

    /**
     * Builds the kiosk graph, injects this context, registers the kiosk's action-URL handler and
     * starts loading the kiosk. Call once.
     */
    public void initialize() {
        // setContext(this) hands this object to the graph. There PurpleKioskModule binds it as the
        // KioskConfig and reads the app services back from it.
        kioskComponent = DaggerPurpleKioskComponent.builder()
                .setApplication(application)
                .setContext(this)
                .build();
        // Must run before the next two lines. They read kioskConfiguration, fragmentFactory and
        // kioskManager, which are null until this call fills them.
        kioskComponent.inject(this);
        // The handler gets this context, the kiosk configuration and the fragment factory. No
        // reference to it is kept in this class.
        new KioskUrlHandler(this, kioskConfiguration, fragmentFactory);
        // Loading starts last, once every injected field has been set.
        kioskManager.startKioskLoad();
    }

    /**
     * Null before {@link #initialize()}.
     */
    public KioskManagerImpl getKioskManager() {
        return kioskManager;
    }

    /**
     * Like the next two getters, this returns null before initialize().
     */
    public KioskStorage getKioskStorage() {
        return kioskService;
    }

    public KioskContentCleaner getPurchaseManager() {
        return purchaseManager;
    }

    public EntitlementManager getEntitlementManager() {
        return entitlementManager;
    }

    @Override
    public PurpleKioskComponent getKioskComponent() {
        return kioskComponent;
    }

    @Override
    public KioskEventPublisher getEventPublisher() {
        // Events go to the host's publisher, not to anything inside the kiosk graph.
        return host.getEventPublisher();
    }

    @Override
    public RoleManager getRoleManager() {
        return host.getRoleManager();
    }

    @Override
    public MenuManager getMenuManager() {
        return host.getMenuManager();
    }

    @Override
    public ActionUrlManager getActionUrlManager() {
        return host.getActionUrlManager();
    }

    @Override
    public void showLogin(final LoginRequest loginRequest) {
        // Login screens, fragments and issue opening are all handled by the host, and this context
        // only passes the arguments on.
        host.showLogin(loginRequest);
    }

    @Override
    public void showFragment(final Fragment fragment) {
        host.showFragment(fragment);
    }

    @Override
    public void openIssue(final String id, final int revision, final String name, final Bundle readerArguments) {
        host.openIssue(id, revision, name, readerArguments);
    }

    /**
     * Package-private. PurpleKioskModule reaches these app services by casting its KioskConfig to
     * this class, and each getter returns exactly what the constructor received.
     */
    AppOptions getAppOptions() {
        return appOptions;
    }

    DownloadQueue getDownloadQueue() {
        return downloadQueue;
    }

    MetadataManager getMetadataManager() {
        return metadataManager;
    }

    AppLogger getAppLogger() {
        return appLogger;
    }

    AppResourcesManager getAppResourcesManager() {
        return appResourcesManager;
    }

    ContentManager getContentManager() {
        return contentManager;
    }

    AppPreferences getAppPreferences() {
        return appPreferences;
    }

    AppEnvironment getAppEnvironment() {
        return appEnvironment;
    }

    BookmarkManager getBookmarkManager() {
        return bookmarkManager;
    }

    App getApp() {
        return app;
    }

    AppComponent getAppComponent() {
        return appComponent;
    }

    AppRouter getAppRouter() {
        return appRouter;
    }
}
