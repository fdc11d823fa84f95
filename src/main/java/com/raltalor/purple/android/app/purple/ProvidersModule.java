package com.raltalor.purple.android.app.purple;

import android.app.Application;
import android.net.ConnectivityManager;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.AppFeature;
import com.raltalor.purple.android.app.AppGroup;
import com.raltalor.purple.android.app.AppRouter;
import com.raltalor.purple.android.app.AppState;
import com.raltalor.purple.android.app.TaskQueue;
import com.raltalor.purple.android.app.bookmark.BookmarkStore;
import com.raltalor.purple.android.app.download.DownloadController;
import com.raltalor.purple.android.app.menu.MenuListener;
import com.raltalor.purple.android.app.menu.MenuManager;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarkManager;
import com.raltalor.purple.android.app.purple.config.AppConfig;
import com.raltalor.purple.android.app.purple.feedback.FeedbackProvider;
import com.raltalor.purple.android.app.purple.kiosk.KioskModule;
import com.raltalor.purple.android.app.purple.push.PushRegistrationAPI;
import com.raltalor.purple.android.app.push.PushManager;
import com.raltalor.purple.android.app.settings.AppSettings;
import com.raltalor.purple.android.app.tracking.TrackingManager;
import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.commons.network.NetworkAppContext;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.KioskEventPublisher;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskContext;
import com.raltalor.purple.android.presenter.PresenterManager;

import com.squareup.otto.AsyncBus;

import de.psdev.asyncotto.EventBus;

import javax.inject.Provider;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import retrofit2.Retrofit;

/**
 * What the app graph provides (the app/purple *Factory classes call these). Called by the
 * factories only; the graph keeps the singletons.
 */
public final class ProvidersModule {

    /**
     * The one app group of the process (no member is called yet).
     */
    private static final AppGroup APP_GROUP = new AppGroup() {
    };

    private ProvidersModule() {
    }

    public static AppState provideAppState(final AppStateHolder appStateHolder) {
        return appStateHolder.getAppState();
    }

    /**
     * The bookmark manager is the app's bookmark store.
     */
    public static BookmarkStore provideBookmarks(final BookmarkManager bookmarkManager) {
        return bookmarkManager;
    }

    /**
     * The settings are read from the app configuration.
     */
    public static AppSettings provideSettings(final AppConfig appConfig) {
        return appConfig;
    }

    public static AppContext provideAppContext(final ConnectivityManager connectivityManager, final Application application) {
        return new NetworkAppContext(application, connectivityManager);
    }

    public static ContentManager provideContentManager(final Application application) {
        return ContentManager.getInstance(application);
    }

    /**
     * The base URL of the app's own backend calls.
     */
    public static HttpUrl provideBaseUrl(final NetworkConfiguration networkConfiguration) {
        return HttpUrl.get(networkConfiguration.getBaseUrl());
    }

    /**
     * The kiosk, built on the app's services. The kiosk takes the content manager, the event
     * publisher, the action URL manager, the menu and the router; the other services are not
     * needed by it yet and are not resolved.
     */
    public static KioskConfig provideKiosk(final KioskModule kioskModule, final Provider<ContentManager> contentManager,
                                           final Provider<KioskEventPublisher> kioskTracker, final Provider<PushManager> pushManager,
                                           final Provider<ActionUrlManager> actionUrlManager, final Provider<MenuManager> menuManager,
                                           final Provider<TaskQueue> taskQueue, final Provider<MenuListener> menuListener,
                                           final Provider<BookmarkStore> bookmarks, final Provider<AppFeature> appFeature,
                                           final Provider<AppState> appState, final Provider<AppGroup> appGroup,
                                           final Provider<DownloadController> downloadController, final Provider<AppRouter> router,
                                           final Provider<AppSettings> settings) {
        return kioskModule.createKiosk(contentManager.get(), kioskTracker.get(), actionUrlManager.get(), menuManager.get(), router.get());
    }

    public static KioskManager provideKioskManager(final KioskConfig kiosk) {
        return ((PurpleKioskContext) kiosk).getKioskManager();
    }

    public static KioskContentCleaner provideKioskContentCleaner(final KioskConfig kiosk) {
        return ((PurpleKioskContext) kiosk).getPurchaseManager();
    }

    /**
     * Kiosk events go to the app's tracking.
     */
    public static KioskEventPublisher provideKioskTracker(final TrackingManager trackingManager) {
        return trackingManager::track;
    }

    public static AppGroup provideAppGroup() {
        return APP_GROUP;
    }

    public static OkHttpClient provideOkHttpClient(final AppConfig appConfig) {
        return new OkHttpClient.Builder().build();
    }

    /**
     * The app-wide event bus; events are delivered on the main thread.
     */
    public static EventBus provideEventBus() {
        return new AsyncBus("app");
    }

    /**
     * The feedback e-mail of the app (recipients, subject and body come from the app's resources
     * and the app and device versions).
     */
    public static FeedbackProvider provideFeedbackProvider(final Application application, final AppFeature appFeature,
                                                           final AppState appState, final KioskConfig kiosk,
                                                           final PresenterManager presenterManager,
                                                           final TrackingManager trackingManager, final AppSettings settings) {
        return new FeedbackProvider(application);
    }

    public static PushRegistrationAPI providePushRegistration(final Retrofit retrofit) {
        return retrofit.create(PushRegistrationAPI.class);
    }

    public static Serializer provideSerializer() {
        return new Persister();
    }

    public static StorageManager provideStorage(final Application application, final EventBus eventBus, final ContentManager contentManager) {
        return new StorageManager(application, eventBus, contentManager);
    }
}
