package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.AppFeature;
import com.raltalor.purple.android.app.AppGroup;
import com.raltalor.purple.android.app.AppRouter;
import com.raltalor.purple.android.app.AppState;
import com.raltalor.purple.android.app.menu.MenuManager;
import com.raltalor.purple.android.app.TaskQueue;
import com.raltalor.purple.android.app.bookmark.BookmarkStore;
import com.raltalor.purple.android.app.download.DownloadController;
import com.raltalor.purple.android.app.menu.MenuListener;
import com.raltalor.purple.android.app.purple.kiosk.KioskModule;
import com.raltalor.purple.android.app.push.PushManager;
import com.raltalor.purple.android.app.settings.AppSettings;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskEventPublisher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the KioskConfig. Most dependencies reach provideKiosk as providers, so getting a
 * KioskConfig does not by itself create them.
 */
public final class KioskFactory implements Factory<KioskConfig> {
    private final Provider<ActionUrlManager> actionUrlManager;
    private final Provider<AppFeature> appFeature;
    private final Provider<AppState> appState;
    private final Provider<BookmarkStore> bookmarks;
    private final Provider<ContentManager> contentAccess;
    private final Provider<DownloadController> downloads;
    /**
     * This is the only dependency get() resolves directly. If its provider fails, get() fails
     * before provideKiosk runs.
     */
    private final Provider<KioskModule> kioskModule;
    private final Provider<KioskEventPublisher> kioskTracker;
    private final Provider<MenuListener> listener;
    private final Provider<MenuManager> menu;
    private final Provider<PushManager> pushManager;
    private final Provider<TaskQueue> queue;
    private final Provider<AppRouter> router;
    private final Provider<AppGroup> singleton;
    private final Provider<AppSettings> config;

    /**
     * Every parameter has a distinct provider type, so a swapped argument fails to compile. The
     * order must still match create() and provideKiosk.
     */
    public KioskFactory(Provider<KioskModule> kioskModule, Provider<ContentManager> contentAccess, Provider<KioskEventPublisher> kioskTracker, Provider<PushManager> pushManager, Provider<ActionUrlManager> actionUrlManager, Provider<MenuManager> menu, Provider<TaskQueue> queue, Provider<MenuListener> listener, Provider<BookmarkStore> bookmarks, Provider<AppFeature> appFeature, Provider<AppState> appState, Provider<AppGroup> singleton, Provider<DownloadController> downloads, Provider<AppRouter> router, Provider<AppSettings> config) {
        this.kioskModule = kioskModule;
        this.contentAccess = contentAccess;
        this.kioskTracker = kioskTracker;
        this.pushManager = pushManager;
        this.actionUrlManager = actionUrlManager;
        this.menu = menu;
        this.queue = queue;
        this.listener = listener;
        this.bookmarks = bookmarks;
        this.appFeature = appFeature;
        this.appState = appState;
        this.singleton = singleton;
        this.downloads = downloads;
        this.router = router;
        this.config = config;
    }

    /**
     * The null check covers only the returned KioskConfig. Values that the passed providers yield
     * later are not checked here.
     */
    @Override
    public KioskConfig get() {
        // Only the kiosk module is resolved here; the other dependencies are handed over as providers.
        return Preconditions.checkNotNull(ProvidersModule.provideKiosk(this.kioskModule.get(), this.contentAccess, this.kioskTracker, this.pushManager, this.actionUrlManager, this.menu, this.queue, this.listener, this.bookmarks, this.appFeature, this.appState, this.singleton, this.downloads, this.router, this.config), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Nothing is resolved here; the providers are only stored until get() is called.
     */
    public static Factory<KioskConfig> create(Provider<KioskModule> kioskModule, Provider<ContentManager> contentAccess, Provider<KioskEventPublisher> kioskTracker, Provider<PushManager> pushManager, Provider<ActionUrlManager> actionUrlManager, Provider<MenuManager> menu, Provider<TaskQueue> queue, Provider<MenuListener> listener, Provider<BookmarkStore> bookmarks, Provider<AppFeature> appFeature, Provider<AppState> appState, Provider<AppGroup> singleton, Provider<DownloadController> downloads, Provider<AppRouter> router, Provider<AppSettings> config) {
        return new KioskFactory(kioskModule, contentAccess, kioskTracker, pushManager, actionUrlManager, menu, queue, listener, bookmarks, appFeature, appState, singleton, downloads, router, config);
    }
}
