/*
 * A KioskConfig for tests that builds a real PurpleKioskContext on the test application, records
 * what the screens ask of the app, and supplies an Activity to host them. start installs the
 * in-place Rx hooks, starts the backend on PORT, builds and initializes the graph, and only then
 * publishes the host in the static current field. HostActivity reads that field, so an Activity
 * must be built between start and stop. The Screen rule wraps that pair for a test, and newContext
 * is also used directly by tests that supply their own host. Because current is static, only one
 * started host is visible at a time.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Application;
import android.arch.persistence.room.Room;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.common.base.Optional;
import com.raltalor.purple.android.StandIn;
import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.ActionUrlManagerImpl;
import com.raltalor.purple.android.app.AppEnvironment;
import com.raltalor.purple.android.app.AppPreferences;
import com.raltalor.purple.android.app.AppResourcesManager;
import com.raltalor.purple.android.app.DownloadQueue;
import com.raltalor.purple.android.app.RoleManager;
import com.raltalor.purple.android.app.logging.AppLogger;
import com.raltalor.purple.android.app.menu.AppMenuEntry;
import com.raltalor.purple.android.app.menu.MenuManager;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarkDatabase;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarkManager;
import com.raltalor.purple.android.app.tracking.TrackingManager;
import com.raltalor.purple.android.commons.preferences.Preferences;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.KioskActivity;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskEventPublisher;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Test support for the kiosk screens: the real kiosk graph (DaggerPurpleKioskComponent) on the
 * kiosk backend stand-in at the configured base URL (127.0.0.1:8089, started here when nothing
 * answers there), with Rx work run in place, and an Activity that hosts the screens as the app's
 * kiosk Activity does. The host records what the screens ask of the app.
 */
public class KioskScreenTestHost implements KioskConfig {

    /**
     * The port handed to KioskBackendRule.startUnlessAnswering.
     */
    private static final int PORT = 8089;

    /**
     * Set only at the end of a successful start and cleared by stop. Between those calls
     * HostActivity.getKioskContext finds nothing.
     */
    private static KioskScreenTestHost current;

    public final ActionUrlManager actionUrlManager = new ActionUrlManagerImpl();

    /**
     * Receives each target URL the screens pass to the menu's setActiveMenuEntry.
     */
    public final List<String> activeMenuEntries = new ArrayList<>();

    /**
     * Receives the id of each issue the screens open.
     */
    public final List<String> openedIssues = new ArrayList<>();

    /**
     * Receives each fragment the screens ask the app to show.
     */
    public final List<Fragment> shownFragments = new ArrayList<>();

    public PurpleKioskContext context;

    /**
     * stop checks this for null before stopping it.
     */
    private StandIn backend;

    public static KioskScreenTestHost start() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        final KioskScreenTestHost host = new KioskScreenTestHost();
        host.backend = KioskBackendRule.startUnlessAnswering(PORT);
        // If building the graph fails, stop resets the Rx hooks and the backend before the
        // exception is rethrown.
        try {
            host.buildGraph();
        } catch (RuntimeException e) {
            host.stop();
            throw e;
        }
        current = host;
        return host;
    }

    private void buildGraph() {
        context = newContext(this, new Resources());
        context.initialize();
    }

    /**
     * The kiosk context on the test application for the host, with stub app services and
     * in-memory bookmarks; not yet initialized.
     */
    static PurpleKioskContext newContext(final KioskConfig host, final AppResourcesManager resources) {
        final Application app = RuntimeEnvironment.getApplication();
        // Each call creates a new empty in-memory database. Main-thread queries are allowed
        // because the tests run on the main thread.
        final BookmarkDatabase database = Room.inMemoryDatabaseBuilder(app, BookmarkDatabase.class)
                .allowMainThreadQueries().build();
        final BookmarkManager bookmarks = new BookmarkManager(app, database, new Tracker(),
                new Preferences(app.getResources(), PreferenceManager.getDefaultSharedPreferences(app)));
        // Issue opening is ignored, and the download queue reports no current content.
        return new PurpleKioskContext(app, host, (id, revision, name, readerArguments) -> { }, new Queue(),
                new Metadata(), new AppLogger() { }, resources, ContentManager.getInstance(app),
                new AppPreferences() { }, new AppEnvironment() { }, bookmarks, null, null, null);
    }

    /**
     * Clears the Rx hooks that start set and releases the backend. It is safe to call after a
     * failed graph build.
     */
    public void stop() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        if (backend != null) {
            backend.stop();
        }
        current = null;
    }

    public com.raltalor.purple.android.kiosk.entitlement.EntitlementManager entitlementManager() {
        return context.entitlementManager;
    }

    public KioskManagerImpl kioskManager() {
        return context.kioskManager;
    }

    /**
     * setup() takes the Activity to resumed, so current must already hold this host.
     */
    public HostActivity startActivity() {
        return Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /**
     * A started host and its Activity for each test, stopped after it.
     */
    public static class Screen extends ExternalResource {

        public KioskScreenTestHost host;

        public HostActivity activity;

        @Override
        protected void before() throws Exception {
            host = start();
            activity = host.startActivity();
        }

        @Override
        protected void after() {
            host.stop();
        }
    }

    /**
     * Adds the screen to the Activity and runs the transaction at once.
     */
    public static <F extends Fragment> F show(final FragmentActivity activity, final F fragment) {
        // Adds to android.R.id.content, not a container view, so repeated calls stack fragments on
        // top of each other.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    public static class HostActivity extends FragmentActivity implements KioskActivity {
        @Override
        public KioskConfig getKioskContext() {
            // Fails with a NullPointerException when no host has been started.
            return current.context;
        }
    }

    /**
     * Discards events. KioskIssuesFragmentTest overrides this to collect them.
     */
    public KioskEventPublisher getEventPublisher() {
        return event -> { };
    }

    public RoleManager getRoleManager() {
        return null;
    }

    /**
     * Returns the recording menu below, not the no-op Menu.
     */
    public MenuManager getMenuManager() {
        return menu;
    }

    public ActionUrlManager getActionUrlManager() {
        return actionUrlManager;
    }

    public void showLogin(final LoginRequest loginRequest) {
    }

    public void showFragment(final Fragment fragment) {
        shownFragments.add(fragment);
    }

    public void openIssue(final String id, final int revision, final String name, final Bundle readerArguments) {
        openedIssues.add(id);
    }

    /**
     * Records the targets passed to setActiveMenuEntry into activeMenuEntries and otherwise
     * behaves like Menu.
     */
    private final MenuManager menu = new Menu() {
        @Override
        public void setActiveMenuEntry(final String targetUrl) {
            activeMenuEntries.add(targetUrl);
        }
    };

    /**
     * A menu manager that does nothing and finds no entry for any target URL. KioskManagerImplTest
     * uses it directly.
     */
    static class Menu implements MenuManager {
        public AppMenuEntry getMenuEntryForTargetUrl(final String targetUrl) {
            return null;
        }

        public void setActiveMenuEntry(final String targetUrl) {
        }

        public void addFilterHandler(final FilterHandler filterHandler) {
        }

        public void removeFilterHandler(final FilterHandler filterHandler) {
        }

        public void setCurrentIssueGroupVisible(final boolean visible) {
        }

        public void setCurrentIssueItemActive() {
        }

        public void setSearchEnabled(final boolean searchEnabled) {
        }

        public void refreshAppMenu() {
        }
    }

    /**
     * Has no current download, and cancelling completes at once.
     */
    private static class Queue implements DownloadQueue {
        public void remove(final String contentId) {
        }

        public Single<Optional<String>> getCurrentContentIdentifier() {
            return Single.just(Optional.absent());
        }

        public Completable cancelCurrent() {
            return Completable.complete();
        }
    }

    /**
     * Provides empty metadata and ignores listeners.
     */
    private static class Metadata implements MetadataManager {
        public Map<String, String> getMetadata() {
            return Collections.emptyMap();
        }

        public void addMetadataListener(final MetadataListener listener) {
        }

        public void removeMetadataListener(final MetadataListener listener) {
        }
    }

    /**
     * Reports every resource as unavailable: no file and an empty load stream.
     */
    static class Resources implements AppResourcesManager {
        public void addUpdateListener(final AppResourcesUpdateListener listener) {
        }

        public File getResourceFile(final String name) {
            return null;
        }

        public boolean isResourceAvailable(final String path) {
            return false;
        }

        public Observable<File> loadResourceFile(final String path) {
            return Observable.empty();
        }
    }

    /**
     * Drops tracked events and user properties.
     */
    private static class Tracker implements TrackingManager {
        public void track(final Object event) {
        }

        public void setUserProperty(final String name, final boolean value) {
        }
    }
}
