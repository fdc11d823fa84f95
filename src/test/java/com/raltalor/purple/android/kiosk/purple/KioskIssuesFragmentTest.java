package com.raltalor.purple.android.kiosk.purple;

import android.app.Application;
import android.arch.persistence.room.Room;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.google.common.base.Optional;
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
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarkDatabase;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarkManager;
import com.raltalor.purple.android.app.tracking.TrackingManager;
import com.raltalor.purple.android.commons.preferences.Preferences;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.KioskActivity;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskEventPublisher;
import com.raltalor.purple.android.kiosk.purple.database.IssueRepository;
import com.raltalor.purple.android.kiosk.purple.database.KioskDatabaseHelper;
import com.raltalor.purple.android.kiosk.purple.detail.IssueDetailFragment;
import com.raltalor.purple.android.kiosk.purple.model.DateFormatTransform;
import com.raltalor.purple.android.kiosk.purple.model.KioskDtoMapper;
import com.raltalor.purple.android.kiosk.purple.model.SubscriptionPeriod;
import com.raltalor.purple.android.kiosk.purple.model.SubscriptionPeriodTransform;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;
import com.raltalor.purple.android.kiosk.purple.model.TocStyleTransform;
import com.raltalor.purple.android.kiosk.purple.model.network.KioskDto;
import com.raltalor.purple.android.kiosk.purple.tracking.events.screen.PublicationScreenEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.RegistryMatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The kiosk screen on the real kiosk graph, with a kiosk stored by an earlier sync.
 */
@RunWith(RobolectricTestRunner.class)
public class KioskIssuesFragmentTest {

    private static final String TWO_PUBLICATIONS = "<kiosk>"
            + "<publication id='weekly' name='weekly' displayName='The Weekly' sortIndex='0'>"
            + "<issue id='w1' name='w-1' displayName='Weekly One'/><issue id='w2' name='w-2' displayName='Weekly Two'/></publication>"
            + "<publication id='garden' name='garden' displayName='Garden Monthly' sortIndex='1'>"
            + "<issue id='g1' name='g-1' displayName='Spring'/></publication>"
            + "</kiosk>";

    private final List<Object> events = new ArrayList<>();

    private HostActivity activity;

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void theStoredKioskShowsTheCoversOfAllPublications() throws Exception {
        final KioskIssuesFragment fragment = start(TWO_PUBLICATIONS);

        assertEquals(Arrays.asList("The Weekly", "Weekly One", "Weekly Two", "Garden Monthly", "Spring"), cells(fragment));
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.txt_no_issues).getVisibility());
    }

    @Test
    public void theChosenPublicationIsShownAndRememberedForTheNextStart() throws Exception {
        final KioskIssuesFragment fragment = start(TWO_PUBLICATIONS);

        // "My Issues", "All publications", then the publications
        fragment.onItemSelected(null, null, 3, 3);

        assertEquals(Arrays.asList("Spring"), cells(fragment));
        assertEquals("garden", preferences().getString("KioskLastSelectedPublication", null));
        assertTrue(containsScreenOf("garden"));

        final KioskIssuesFragment next = show(KioskIssuesFragment.newInstance());
        final Spinner spinner = spinner(next);
        assertEquals("Garden Monthly", spinner.getAdapter().getItem(spinner.getSelectedItemPosition()));
    }

    @Test
    public void aKioskWithoutIssuesShowsTheEmptyTextAndOfflineNoPullToRefresh() throws Exception {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);

        final KioskIssuesFragment fragment = start("<kiosk><publication id='empty' name='empty' sortIndex='0'/></kiosk>");

        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.txt_no_issues).getVisibility());
        assertFalse(fragment.getView().findViewById(R.id.swipeRefreshLayout).isEnabled());
    }

    @Test
    public void tappingACoverOpensTheIssueDetailInPlaceOfTheKiosk() throws Exception {
        final KioskIssuesFragment fragment = start(TWO_PUBLICATIONS);
        final RecyclerView grid = fragment.getView().findViewById(R.id.grid_issues);

        grid.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.img_issue_cover).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        final Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        assertTrue(shown instanceof IssueDetailFragment);
        assertEquals("g1", ((IssueDetailFragment) shown).getContentId());
    }

    private KioskIssuesFragment start(final String storedKiosk) throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        final Application app = RuntimeEnvironment.getApplication();
        store(app, storedKiosk);
        final BookmarkDatabase database = Room.inMemoryDatabaseBuilder(app, BookmarkDatabase.class).allowMainThreadQueries().build();
        final BookmarkManager bookmarks = new BookmarkManager(app, database, new Tracker(), preferences());
        final PurpleKioskContext kiosk = new PurpleKioskContext(app, new Host(), (id, revision, name, args) -> { }, new Queue(),
                new Metadata(), new AppLogger() { }, new Resources(), ContentManager.getInstance(app), new AppPreferences() { },
                new AppEnvironment() { }, bookmarks, null, null, null);
        kiosk.initialize();
        HostActivity.kiosk = kiosk;
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        return show(KioskIssuesFragment.newInstance());
    }

    private KioskIssuesFragment show(final KioskIssuesFragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private void store(final Application app, final String xml) throws Exception {
        final RegistryMatcher matcher = new RegistryMatcher();
        matcher.bind(Date.class, new DateFormatTransform("yyyy-MM-dd'T'HH:mm:ssZZZZZ"));
        matcher.bind(SubscriptionPeriod.class, new SubscriptionPeriodTransform());
        matcher.bind(TocStyle.class, new TocStyleTransform());
        final KioskDto dto = new Persister(new AnnotationStrategy(), matcher).read(KioskDto.class, xml);
        new KioskSynchronizer(new IssueRepository(new KioskDatabaseHelper(app))).synchronize(KioskDtoMapper.toKiosk(dto))
                .toList().blockingGet();
        preferences().putLong("PURPLE_KIOSK_LAST_SYNC", System.currentTimeMillis());
    }

    private Preferences preferences() {
        final Application app = RuntimeEnvironment.getApplication();
        return new Preferences(app.getResources(), PreferenceManager.getDefaultSharedPreferences(app));
    }

    /**
     * The texts of the grid's cells: publication headers and issue names.
     */
    private static List<String> cells(final KioskIssuesFragment fragment) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        final RecyclerView grid = fragment.getView().findViewById(R.id.grid_issues);
        final List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            final View cell = grid.findViewHolderForAdapterPosition(i).itemView;
            final View title = cell.findViewById(R.id.txt_issue_title);
            texts.add(String.valueOf(((android.widget.TextView) (title != null ? title : cell)).getText()));
        }
        return texts;
    }

    private Spinner spinner(final KioskIssuesFragment fragment) {
        final RoboMenu menu = new RoboMenu(activity);
        fragment.onCreateOptionsMenu(menu, new MenuInflater(activity));
        return (Spinner) menu.findItem(R.id.action_spinner_publications).getActionView();
    }

    private boolean containsScreenOf(final String publicationId) {
        for (final Object event : events) {
            if (event instanceof PublicationScreenEvent
                    && publicationId.equals(((PublicationScreenEvent) event).getPublication().getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A kiosk host: the kiosk screen goes into its container_fragment.
     */
    public static class HostActivity extends FragmentActivity implements KioskActivity {

        static KioskConfig kiosk;

        @Override
        protected void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            final FrameLayout container = new FrameLayout(this);
            container.setId(R.id.container_fragment);
            setContentView(container);
        }

        @Override
        public KioskConfig getKioskContext() {
            return kiosk;
        }
    }

    private class Host implements KioskConfig {
        private final ActionUrlManager actionUrlManager = new ActionUrlManagerImpl();

        public KioskEventPublisher getEventPublisher() {
            return events::add;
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
}
