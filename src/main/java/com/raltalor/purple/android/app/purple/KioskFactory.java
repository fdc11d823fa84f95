/*
 * Assembles the KioskConfig from fifteen dependencies by forwarding them to
 * ProvidersModule.provideKiosk. Unlike the other factories alongside it, it resolves only the
 * KioskModule on each get(), and the remaining fourteen are passed as Provider objects, so
 * provideKiosk decides when, or whether, each one is fetched. Each get() call invokes provideKiosk
 * again with the same set of providers, and this class keeps no result between calls. The
 * constructor, create() and provideKiosk share one parameter order that differs from the field
 * declaration order.
 */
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

public final class KioskFactory implements Factory<KioskConfig> {
    private final Provider<ActionUrlManager> actionUrlManager;
    private final Provider<AppFeature> appFeature;
    private final Provider<AppState> appState;
    private final Provider<BookmarkStore> bookmarks;
    private final Provider<ContentManager> contentManager;
    private final Provider<DownloadController> downloadController;
    /**
     * kioskModule is the only field whose value is obtained inside get(). A null from its provider
     * goes straight into provideKiosk, because only provideKiosk's result is null-checked.
     */
    private final Provider<KioskModule> kioskModule;
    private final Provider<KioskEventPublisher> kioskTracker;
    private final Provider<MenuListener> menuListener;
    private final Provider<MenuManager> menuManager;
    private final Provider<PushManager> pushManager;
    private final Provider<TaskQueue> taskQueue;
    private final Provider<AppRouter> router;
    private final Provider<AppGroup> appGroup;
    private final Provider<AppSettings> settings;

    /**
     * The parameter order is kiosk module, content manager, kiosk tracker, push manager, action
     * URL manager, menu manager, task queue, menu listener, bookmarks, app feature, app state, app
     * group, download controller, router, then settings. Every parameter has a distinct Provider
     * type, so passing two of them out of order fails to compile rather than mis-wiring them.
     */
    public KioskFactory(Provider<KioskModule> kioskModule, Provider<ContentManager> contentManager, Provider<KioskEventPublisher> kioskTracker, Provider<PushManager> pushManager, Provider<ActionUrlManager> actionUrlManager, Provider<MenuManager> menuManager, Provider<TaskQueue> taskQueue, Provider<MenuListener> menuListener, Provider<BookmarkStore> bookmarks, Provider<AppFeature> appFeature, Provider<AppState> appState, Provider<AppGroup> appGroup, Provider<DownloadController> downloadController, Provider<AppRouter> router, Provider<AppSettings> settings) {
        // Only references are stored, and no provider is called during construction, so nothing is
        // resolved until get().
        this.kioskModule = kioskModule;
        this.contentManager = contentManager;
        this.kioskTracker = kioskTracker;
        this.pushManager = pushManager;
        this.actionUrlManager = actionUrlManager;
        this.menuManager = menuManager;
        this.taskQueue = taskQueue;
        this.menuListener = menuListener;
        this.bookmarks = bookmarks;
        this.appFeature = appFeature;
        this.appState = appState;
        this.appGroup = appGroup;
        this.downloadController = downloadController;
        this.router = router;
        this.settings = settings;
    }

    @Override
    public KioskConfig get() {
        // Only the kiosk module is resolved here; the other dependencies are handed over as providers.
        return Preconditions.checkNotNull(ProvidersModule.provideKiosk(this.kioskModule.get(), this.contentManager, this.kioskTracker, this.pushManager, this.actionUrlManager, this.menuManager, this.taskQueue, this.menuListener, this.bookmarks, this.appFeature, this.appState, this.appGroup, this.downloadController, this.router, this.settings), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * create() mirrors the constructor's parameter order exactly and returns a new factory on
     * every call.
     */
    public static Factory<KioskConfig> create(Provider<KioskModule> kioskModule, Provider<ContentManager> contentManager, Provider<KioskEventPublisher> kioskTracker, Provider<PushManager> pushManager, Provider<ActionUrlManager> actionUrlManager, Provider<MenuManager> menuManager, Provider<TaskQueue> taskQueue, Provider<MenuListener> menuListener, Provider<BookmarkStore> bookmarks, Provider<AppFeature> appFeature, Provider<AppState> appState, Provider<AppGroup> appGroup, Provider<DownloadController> downloadController, Provider<AppRouter> router, Provider<AppSettings> settings) {
        return new KioskFactory(kioskModule, contentManager, kioskTracker, pushManager, actionUrlManager, menuManager, taskQueue, menuListener, bookmarks, appFeature, appState, appGroup, downloadController, router, settings);
    }
}
