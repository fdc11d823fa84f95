/*
 * Robolectric tests that run KioskIssuesFragment on a kiosk graph from
 * KioskScreenTestHost.newContext, with issues written into the kiosk database beforehand by the
 * same parse, map and synchronize steps a sync uses. Each test begins with start, which makes Rx
 * io and main-thread work run in place, stores the given XML, initializes the context, waits for
 * the kiosk to load, then builds HostActivity and puts a new fragment into its container. The
 * assertions read grid cells, view visibility, shared preferences, the published events and the
 * fragment or intent the Activity ends up with. tearDown clears the Rx hooks that start installs.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.preferences.Preferences;
import com.raltalor.purple.android.content.ContentListener;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.StoragePath;
import com.raltalor.purple.android.content.manager.AndroidDownloadService;
import com.raltalor.purple.android.content.manager.DownloadServiceApi;
import com.raltalor.purple.android.kiosk.KioskActivity;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskEventPublisher;
import com.raltalor.purple.android.kiosk.purple.database.IssueRepository;
import com.raltalor.purple.android.kiosk.purple.database.KioskDatabaseHelper;
import com.raltalor.purple.android.kiosk.purple.action.KioskActionFragment;
import com.raltalor.purple.android.kiosk.purple.action.PreviewAction;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.preview.KioskIssuePreviewActivity;
import com.raltalor.purple.android.kiosk.purple.promo.PromoFragment;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.RegistryMatcher;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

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

    /**
     * Two publications with one issue each. The grid test expects them in this order, each header
     * before its issue, and the selection test relies on "garden" being the second publication.
     */
    private static final String TWO_PUBLICATIONS = "<kiosk>"
            + "<publication id='weekly' name='weekly' displayName='The Weekly' sortIndex='0'>"
            + "<issue id='w1' name='w-1' displayName='Weekly One'/></publication>"
            + "<publication id='garden' name='garden' displayName='Garden Monthly' sortIndex='1'>"
            + "<issue id='g1' name='g-1' displayName='Spring'/></publication>"
            + "</kiosk>";

    /**
     * Receives every event the screens publish through Host.getEventPublisher and is read by
     * containsScreenOf. JUnit creates a new test instance per test, so the list starts empty each
     * time.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * Set by start and reused by show and the assertions, so start must run before either.
     */
    private HostActivity activity;

    /**
     * Kept so a test can drive the Activity lifecycle, as the preview test does with pause and
     * resume.
     */
    private ActivityController<HostActivity> controller;

    /**
     * Without this reset, the trampoline scheduler handlers installed by start would stay in place
     * for later tests.
     */
    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * With nothing chosen, both publications are listed as a header cell followed by its issue
     * cell.
     */
    @Test
    public void theStoredKioskShowsTheCoversOfAllPublications() throws Exception {
        final KioskIssuesFragment fragment = start(TWO_PUBLICATIONS);

        // Cells in adapter order: 0 Weekly header, 1 w1, 2 Garden header, 3 g1.
        assertEquals(Arrays.asList("The Weekly", "Weekly One", "Garden Monthly", "Spring"), cells(fragment));
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.txt_no_issues).getVisibility());
    }

    /**
     * Picking a publication narrows the grid, saves the choice in preferences, publishes a screen
     * event, and a new fragment reopens with the same spinner selection.
     */
    @Test
    public void theChosenPublicationIsShownAndRememberedForTheNextStart() throws Exception {
        final KioskIssuesFragment fragment = start(TWO_PUBLICATIONS);

        // "My Issues", "All publications", then the publications
        fragment.onItemSelected(null, null, 3, 3);

        // With one publication chosen, the grid holds only that publication's issue and no header
        // cell.
        assertEquals(Arrays.asList("Spring"), cells(fragment));
        assertEquals("garden", preferences().getString("KioskLastSelectedPublication", null));
        assertTrue(containsScreenOf("garden"));

        // A second fragment placed in the same Activity gets its selection from the preference
        // saved above. The spinner only exists after onCreateOptionsMenu, which spinner() calls.
        final KioskIssuesFragment next = show(KioskIssuesFragment.newInstance());
        final Spinner spinner = spinner(next);
        assertEquals("Garden Monthly", spinner.getAdapter().getItem(spinner.getSelectedItemPosition()));
    }

    /**
     * Offline with a publication that has no issues: the empty text is shown and pull-to-refresh
     * is disabled.
     */
    @Test
    public void aKioskWithoutIssuesShowsTheEmptyTextAndOfflineNoPullToRefresh() throws Exception {
        // A null active network makes the device count as offline for the whole test.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);

        final KioskIssuesFragment fragment = start("<kiosk><publication id='empty' name='empty' sortIndex='0'/></kiosk>");

        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.txt_no_issues).getVisibility());
        assertFalse(fragment.getView().findViewById(R.id.swipeRefreshLayout).isEnabled());
    }

    /**
     * Position 3 is the issue cell of g1, because headers take positions 0 and 2.
     */
    @Test
    public void tappingACoverOpensTheIssueDetailInPlaceOfTheKiosk() throws Exception {
        final KioskIssuesFragment fragment = start(TWO_PUBLICATIONS);
        final RecyclerView grid = fragment.getView().findViewById(R.id.grid_issues);

        grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.img_issue_cover).performClick();
        // Runs the posted fragment transaction so the container holds the new screen before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        final Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        assertTrue(shown instanceof IssueDetailFragment);
        assertEquals("g1", ((IssueDetailFragment) shown).getContentId());
    }

    /**
     * The fragment binds to the download service, starts a download for w1, shows the reported
     * progress, and cancels on a second tap.
     */
    @Test
    public void anIssueDownloadsWithProgressAndCanBeCancelled() throws Exception {
        final Service downloadService = new Service();
        // Binding to AndroidDownloadService returns a binder wrapping the recording Service, so
        // the fragment's download calls and its listener registration land there.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AndroidDownloadService.class),
                new AndroidDownloadService.DownloadBinder(downloadService));
        final KioskIssuesFragment fragment = start(TWO_PUBLICATIONS);
        final RecyclerView grid = fragment.getView().findViewById(R.id.grid_issues);
        // Position 1 is the issue cell of w1, right after the Weekly header.
        final View cell = grid.findViewHolderForAdapterPosition(1).itemView;
        final Button action = cell.findViewById(R.id.btn_issue_action);
        final ProgressBar progress = cell.findViewById(R.id.progress_issue_download);
        assertEquals("Download", action.getText().toString());

        action.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment registered this listener while binding. Reporting 40 for the started
        // package and then idling lets the main-thread UI update catch up.
        downloadService.listener.onDownloadProgress(downloadService.started, 40, 0L, 0L);
        shadowOf(Looper.getMainLooper()).idle();

        // Only the end of the package id is checked: it must end with the issue id w1.
        assertTrue(downloadService.started.getId().endsWith("w1"));
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        assertEquals("Cancel", action.getText().toString());

        action.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The cancel tap stops the same package id that was started, and the cell returns to its
        // download state.
        assertEquals(downloadService.started.getId(), downloadService.stopped);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("Download", action.getText().toString());
    }

    /**
     * A fragment opened for navigation with a PreviewAction starts the preview Activity for that
     * issue. A SHOW_PURCHASE_SCREEN result then leads to the issue detail.
     */
    @Test
    public void aPreviewOpensItsScreenAndBuyingThereShowsThePurchaseScreen() throws Exception {
        // Only the graph and the Activity are needed from start; the fragment that start returns
        // is replaced below.
        start(TWO_PUBLICATIONS);
        final Issue issue = new Issue();
        issue.setId("g1");

        final KioskIssuesFragment fragment = show(KioskIssuesFragment.newInstanceForNavigation(new PreviewAction(issue)));

        // Taken from the Activity's shadow: the next started intent is the one the navigation
        // fragment launched while it was being shown.
        final Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(KioskIssuePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("g1", preview.getStringExtra(KioskIssuePreviewActivity.EXTRA_ISSUE_ID));

        // The result is handed straight to the fragment. The test checks what its intent action
        // and issue extras lead to.
        fragment.onActivityResult(10, 11, new Intent("SHOW_PURCHASE_SCREEN")
                .putExtra("EXTRA_ISSUE_CONTENT_ID", "g1").putExtra("EXTRA_ISSUE_ID", "g1"));
        // The Activity is paused, resumed and idled before the container is checked, so the detail
        // screen is expected to be present by the time the fragment resumes again.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        final Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        assertEquals("g1", ((IssueDetailFragment) shown).getContentId());
    }

    /**
     * The order matters. The Rx hooks must be set before anything subscribes, and the XML must be
     * stored before initialize so the loaded kiosk contains it. HostActivity.kiosk must be set
     * before the Activity is built, because the screens look up their context through it.
     */
    private KioskIssuesFragment start(final String storedKiosk) throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        final Application app = RuntimeEnvironment.getApplication();
        // Fills the kiosk database and the last-sync time before any manager reads them.
        store(app, storedKiosk);
        final PurpleKioskContext kiosk = KioskScreenTestHost.newContext(new Host(), new KioskScreenTestHost.Resources());
        kiosk.initialize();
        // The stored kiosk is loaded (on the store's own threads) before the screen asks for it.
        kiosk.kioskManager.getKiosk().timeout(10, TimeUnit.SECONDS).blockingFirst();
        // A static field, because Robolectric creates the Activity and the instance cannot be
        // handed to it.
        HostActivity.kiosk = kiosk;
        // setup() takes the Activity through create, start and resume, so onCreate has already
        // added the container.
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        activity = controller.get();
        return show(KioskIssuesFragment.newInstance());
    }

    /**
     * replace swaps out whatever is in container_fragment. commitNow runs the transaction at once,
     * and the idle then drains the work it posted.
     */
    private KioskIssuesFragment show(final KioskIssuesFragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /**
     * Parses the XML with Simple XML and the model's transforms for dates, subscription periods
     * and TOC styles. It maps the result to a kiosk and synchronizes it into the database through
     * a separate helper. toList().blockingGet() waits until the synchronizer's stream completes,
     * and the helper is closed only after that.
     */
    private void store(final Application app, final String xml) throws Exception {
        final RegistryMatcher matcher = new RegistryMatcher();
        matcher.bind(Date.class, new DateFormatTransform("yyyy-MM-dd'T'HH:mm:ssZZZZZ"));
        matcher.bind(SubscriptionPeriod.class, new SubscriptionPeriodTransform());
        matcher.bind(TocStyle.class, new TocStyleTransform());
        final KioskDto dto = new Persister(new AnnotationStrategy(), matcher).read(KioskDto.class, xml);
        final KioskDatabaseHelper helper = new KioskDatabaseHelper(app);
        new KioskSynchronizer(new IssueRepository(helper)).synchronize(KioskDtoMapper.toKiosk(dto)).toList().blockingGet();
        helper.close();
        // Records the current time under the same last-sync key that a real sync sets, as
        // KioskManagerImplTest asserts.
        preferences().putLong("PURPLE_KIOSK_LAST_SYNC", System.currentTimeMillis());
    }

    /**
     * Builds a new wrapper over the default shared preferences on each call, so it reads what the
     * fragment has written.
     */
    private Preferences preferences() {
        final Application app = RuntimeEnvironment.getApplication();
        return new Preferences(app.getResources(), PreferenceManager.getDefaultSharedPreferences(app));
    }

    /**
     * The texts of the grid's cells: publication headers and issue names.
     */
    private static List<String> cells(final KioskIssuesFragment fragment) {
        // Advances the main looper clock by 100 ms so that delayed posts, not only pending ones,
        // run before the grid is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        final RecyclerView grid = fragment.getView().findViewById(R.id.grid_issues);
        final List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            final View cell = grid.findViewHolderForAdapterPosition(i).itemView;
            final View title = cell.findViewById(R.id.txt_issue_title);
            // Header cells have no txt_issue_title and are read as TextViews themselves. Issue
            // cells are read through their title view.
            texts.add(String.valueOf(((android.widget.TextView) (title != null ? title : cell)).getText()));
        }
        return texts;
    }

    /**
     * Lets the fragment fill a RoboMenu and returns the spinner set as the action view of the
     * publications item, with the selection the fragment gave it.
     */
    private Spinner spinner(final KioskIssuesFragment fragment) {
        final RoboMenu menu = new RoboMenu(activity);
        fragment.onCreateOptionsMenu(menu, new MenuInflater(activity));
        return (Spinner) menu.findItem(R.id.action_spinner_publications).getActionView();
    }

    /**
     * Scans the recorded events for a PublicationScreenEvent whose publication has this id. It
     * returns false when no events were published.
     */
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

        /**
         * Read by getKioskContext and set by start before the Activity is built.
         */
        static KioskConfig kiosk;

        @Override
        protected void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The content view is a bare FrameLayout with the container_fragment id, which show
            // and the detail navigation both put screens into.
            final FrameLayout container = new FrameLayout(this);
            container.setId(R.id.container_fragment);
            setContentView(container);
        }

        @Override
        public KioskConfig getKioskContext() {
            return kiosk;
        }
    }

    /**
     * An inner (non-static) class, so the method reference can add to this test's events list.
     */
    private class Host extends KioskScreenTestHost {
        @Override
        public KioskEventPublisher getEventPublisher() {
            return events::add;
        }
    }

    /**
     * Keeps the last started package, the last registered listener and the last stopped id. A
     * second addListener replaces the first, and the remaining methods do nothing.
     */
    private static class Service implements DownloadServiceApi {
        ContentListener listener;
        ContentPackage started;
        String stopped;

        public void startDownload(final StoragePath storagePath, final ContentPackage pkg) {
            started = pkg;
        }

        public void addListener(final ContentListener listener) {
            this.listener = listener;
        }

        public void stopDownload(final String contentPackageId) {
            stopped = contentPackageId;
        }

        public void stopAllDownloads() {
        }

        public void removeListener(final ContentListener listener) {
        }
    }
}
