package com.raltalor.purple.android.kiosk.purple;

import android.app.Application;
import android.arch.persistence.room.Room;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.common.base.Optional;
import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.ActionUrlManagerImpl;
import com.raltalor.purple.android.app.AppEnvironment;
import com.raltalor.purple.android.app.AppOptions;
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
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskEventPublisher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class DaggerPurpleKioskComponentTest {

    private PurpleKioskContext context;

    private PurpleKioskComponent component;

    @Before
    public void setUp() {
        final Application app = RuntimeEnvironment.getApplication();
        final BookmarkDatabase database = Room.inMemoryDatabaseBuilder(app, BookmarkDatabase.class)
                .allowMainThreadQueries().build();
        final BookmarkManager bookmarks = new BookmarkManager(app, database, new Tracker(),
                new Preferences(app.getResources(), PreferenceManager.getDefaultSharedPreferences(app)));
        context = new PurpleKioskContext(app, new Host(), (id, revision, name, readerArguments) -> { }, new Queue(), new Metadata(),
                new AppLogger() { }, new Resources(), ContentManager.getInstance(app), new AppPreferences() { },
                new AppEnvironment() { }, bookmarks, null, null, null);
        component = DaggerPurpleKioskComponent.builder().setApplication(app).setContext(context).build();
    }

    @Test
    public void injectingTheContextGivesItTheScopedKioskServices() {
        component.inject(context);

        assertNotNull(context.kioskConfiguration);
        assertNotNull(context.entitlementManager);
        assertNotNull(context.purchaseManager);
        assertNotNull(context.kioskService);
        assertNotNull(context.linkHandler);
        assertNotNull(context.deviceSettings);
        assertNotNull(context.issueDataSource);
        final KioskManagerImpl kioskManager = context.kioskManager;
        assertSame(context.appSettingsProvider.get(), context.appSettingsProvider.get());

        component.inject(context);
        assertSame(kioskManager, context.kioskManager);
    }

    @Test
    public void eachIssueSubcomponentHasItsOwnNavigatorButSharesTheKioskManager() {
        component.inject(context);
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final IssueSubcomponent first = subcomponent(activity);
        final PurpleKioskFragment a = new PurpleKioskFragment();
        final PurpleKioskFragment b = new PurpleKioskFragment();
        final PurpleKioskFragment c = new PurpleKioskFragment();

        first.inject(a);
        first.inject(b);
        subcomponent(activity).inject(c);

        assertNotNull(a.eventBus);
        assertSame(context.kioskManager, a.kioskManager);
        assertSame(a.kioskManager, c.kioskManager);
        assertSame(a.fragmentNavigator, b.fragmentNavigator);
        assertNotSame(a.fragmentNavigator, c.fragmentNavigator);
    }

    @Test(expected = IllegalStateException.class)
    public void buildingWithoutTheContextFails() {
        DaggerPurpleKioskComponent.builder().setApplication(RuntimeEnvironment.getApplication()).build();
    }

    private IssueSubcomponent subcomponent(final FragmentActivity activity) {
        return component.issueSubcomponentBuilder()
                .activity(activity)
                .fragmentModule(new FragmentModule(activity, activity.getSupportFragmentManager()))
                .build();
    }

    private static class Host implements KioskConfig {
        private final ActionUrlManager actionUrlManager = new ActionUrlManagerImpl();

        public KioskEventPublisher getEventPublisher() {
            return event -> { };
        }

        public RoleManager getRoleManager() {
            return null;
        }

        public MenuManager getMenuManager() {
            return new Menu();
        }

        public ActionUrlManager getActionUrlManager() {
            return actionUrlManager;
        }

        public void showLogin(final LoginRequest loginRequest) {
        }

        public void showFragment(final Fragment fragment) {
        }

        public void openIssue(final String id, final int revision, final String name, final Bundle readerArguments) {
        }
    }

    private static class Menu implements MenuManager {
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

    private static class Metadata implements MetadataManager {
        public Map<String, String> getMetadata() {
            return Collections.emptyMap();
        }

        public void addMetadataListener(final MetadataListener listener) {
        }

        public void removeMetadataListener(final MetadataListener listener) {
        }
    }

    private static class Resources implements AppResourcesManager {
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

    private static class Tracker implements TrackingManager {
        public void track(final Object event) {
        }

        public void setUserProperty(final String name, final boolean value) {
        }
    }
}
