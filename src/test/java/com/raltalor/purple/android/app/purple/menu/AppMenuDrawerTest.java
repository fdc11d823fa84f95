/*
 * Runs the kiosk activity from its real start, with the backend provided by the shared app-start
 * rule, and exercises the app menu in its drawer. The tests cover the default entries, a bookmark
 * opening in the reader, search, the subscription, account and kiosk screens, and a downloaded
 * menu that lacks the login entry. They also cover settings, about and feedback, action URLs
 * handled from behind settings and from an in-app page, and a dynamic page without a title bar.
 * Before each test, openTheDrawer opens the drawer through the home button. Views are looked up by
 * their text with find and shown, which poll while frames advances the main looper in 16 ms steps
 * and draws the window, so animations such as the drawer slide progress.
 */
package com.raltalor.purple.android.app.purple.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalor.purple.android.app.purple.AppStartTest;
import com.raltalor.purple.android.app.purple.PurpleApplication;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.InAppBrowserActivity;
import com.raltalor.purple.android.app.purple.WebFragment;
import com.raltalor.purple.android.app.purple.about.AppInfoActivity;
import com.raltalor.purple.android.app.purple.bookmarks.Bookmark;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarkDatabase;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarkDatabaseFactory;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarksFragment;
import com.raltalor.purple.android.app.purple.kiosk.PurpleKioskActivity;
import com.raltalor.purple.android.app.purple.presenter.PurplePresenterActivity;
import com.raltalor.purple.android.app.purple.settings.SettingsActivity;
import com.raltalor.purple.android.kiosk.purple.KioskIssuesFragment;
import com.raltalor.purple.android.kiosk.purple.entitlement.KioskHtmlEntitlementLoginFragment;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.kiosk.purple.search.SearchFragment;
import com.raltalor.purple.android.kiosk.purple.subscriptions.ManageSubscriptionsFragment;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The app menu in the launcher's drawer, from the program's own start: it lists the entries of the
 * default menu, and running an entry shows its screen and closes the drawer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PurpleApplication.class, qualifiers = "w360dp-h640dp")
public class AppMenuDrawerTest {

    /**
     * openTheDrawer sets these three fields before each test; a test that recreates the activity
     * must replace activity with the controller's new instance.
     */
    private ActivityController<PurpleKioskActivity> controller;
    private PurpleKioskActivity activity;
    private DrawerLayout drawer;

    /**
     * Starts the backend once for the class, on the port the app is configured to call.
     */
    @ClassRule
    public static final ExternalResource BACKEND = AppStartTest.backendOnConfiguredPort();

    @Before
    public void openTheDrawer() {
        // setup drives the activity through create, start, post-create, resume and visible in one
        // call.
        controller = Robolectric.buildActivity(PurpleKioskActivity.class).setup();
        activity = controller.get();
        drawer = activity.findViewById(R.id.drawer);
        // android.R.id.home is the toolbar's navigation button, which opens the drawer; idle lets
        // the slide finish before the check.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void theMenuListsTheDefaultEntriesAndBookmarksShowsTheBookmarksThatOpenInTheReader() throws Exception {
        // A bookmark of the downloaded "Weekly January", keyed by the issue's identifier.
        final ContentManager contents = ContentManager.getInstance(activity.getApplication());
        // A one-line pages file goes into the package directory for the issue at version 0, and
        // updatePackageFiles records it for that package so the issue counts as downloaded.
        final File pages = new File(contents.getStoragePath().getPackageDirectory("issue_weekly-2026-01", 0), "pages.txt");
        FileUtils.write(pages, "1|i|Cover|The Weekly. January.\n", StandardCharsets.UTF_8);
        contents.updatePackageFiles(contents.getStoragePath(), ContentPackage.builder().id("issue_weekly-2026-01").version(0).build(),
                Collections.singletonList(pages));
        final Bookmark saved = new Bookmark();
        saved.setUrl("issue_weekly-2026-01");
        saved.setAuthor("Weekly January");
        saved.setTitle("Cover story");
        saved.setPosition(12);
        final BookmarkDatabase database = BookmarkDatabaseFactory.create(() -> activity).get();
        // The insert runs on the io scheduler and blockingAwait waits for it, so the bookmark is
        // stored before the bookmarks screen loads.
        Completable.fromAction(() -> database.bookmarkDao().insert(saved)).subscribeOn(Schedulers.io()).blockingAwait();
        database.close();
        // menuItem waits for the menu to load, so looking up Bookmarks first means the Kiosk and
        // Feedback lookups search an already loaded menu.
        final View bookmarks = menuItem("Bookmarks");
        assertNotNull(menuItem("Kiosk"));
        assertNotNull(menuItem("Feedback"));

        bookmarks.performClick();
        idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment) instanceof BookmarksFragment);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The row is looked up again after the click and must be marked activated as the entry of
        // the shown screen.
        assertTrue("the active entry", menuItem("Bookmarks").isActivated());
        final StickyListHeadersListView list = activity.findViewById(R.id.bookmarks_list);
        shown(list, "Cover story");
        list.getWrappedList().performItemClick(list.getWrappedList().getChildAt(0), 0, 0);
        Intent reader = null;
        // The reader is started asynchronously, so this polls up to 100 times, 50 ms apart, with a
        // frame each time.
        for (int i = 0; i < 100 && (reader = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            Thread.sleep(50);
            frames(1);
        }
        assertEquals(PurplePresenterActivity.class.getName(), reader.getComponent().getClassName());
        // The bookmark stored the package id as its URL, while the reader receives the issue's
        // content id in its own form. The stored position 12 arrives as the page number below.
        assertEquals("weekly/2026-01", reader.getStringExtra(PurplePresenterActivity.EXTRA_CONTENT_ID));
        assertEquals(12, reader.getIntExtra("EXTRA_PAGE_NUMBER", 0));
    }

    @Test
    public void aSearchShowsTheSearchScreenTitledWithItsResultsAndBackTheKioskAsAtStart() throws Exception {
        final Toolbar toolbar = activity.findViewById(R.id.toolbar);
        final CharSequence startTitle = toolbar.getTitle();
        // The search field is found by its hint, because find falls back to the hint of a field
        // with empty text.
        final EditText search = (EditText) menuItem(activity.getString(R.string.app_menu_search_hint));
        search.setText("Weekly");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();

        assertTrue(shownScreen() instanceof SearchFragment);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        final String results = activity.getString(R.string.search_results_for_android, "Weekly");
        // contentEquals compares against the title as a CharSequence, which updates after the
        // search screen is shown, so this polls until it matches.
        for (int i = 0; i < 100 && !results.contentEquals(toolbar.getTitle()); i++) {
            Thread.sleep(50);
            frames(1);
        }
        assertEquals(results, String.valueOf(toolbar.getTitle()));
        // Back pops the search screen, which must restore the kiosk screen together with the title
        // it had at start.
        activity.onBackPressed();
        idle();
        assertTrue(shownScreen() instanceof KioskIssuesFragment);
        assertEquals(String.valueOf(startTitle), String.valueOf(toolbar.getTitle()));
    }

    @Test
    public void theKioskSubscriptionsAndAccountEntriesOpenTheirScreens() throws Exception {
        // At start the settings entry is not activated.
        assertFalse(menuItem(activity.getString(R.string.app_menu_settings)).isActivated());
        // open reopens the drawer when needed, so the three entries can run in a row; each call
        // returns its row, which must be the activated one.
        assertTrue("the active entry", open("Subscriptions", ManageSubscriptionsFragment.class).isActivated());
        assertTrue("the active entry", open("Account", KioskHtmlEntitlementLoginFragment.class).isActivated());
        assertTrue("the active entry", open("Kiosk", KioskIssuesFragment.class).isActivated());
    }

    @Test
    public void aDownloadedMenuWithoutTheLoginEntryHasOneAccountRowThatOpensTheLoginScreen() throws Exception {
        // A menu file in app_resources under the files directory, listing only Bookmarks, is
        // picked up by updateResources below.
        final File menu = new File(activity.getFilesDir(), "app_resources/app_menu.xml");
        menu.getParentFile().mkdirs();
        Files.write(menu.toPath(), "<appMenu><navigation><entry title='Bookmarks' url='purple://app/bookmarks/open'/></navigation></appMenu>".getBytes());
        ((PurpleApplication) activity.getApplication()).getApplicationComponent().appResourcesManager().updateResources();
        // Waits until the Kiosk row of the default menu is gone, which shows that the downloaded
        // menu is in use.
        for (int i = 0; i < 100 && find(activity.findViewById(R.id.container_app_menu), "Kiosk") != null; i++) {
            Thread.sleep(50);
            frames(1);
        }
        int accountRows = 0;
        // Counts the entry rows titled Account among the adapter's items; exactly one means the
        // account row is present although the downloaded menu lacks it, and appears only once.
        for (final MenuItem item : ((MenuAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_appmenu)).getAdapter()).menuItems()) {
            accountRows += item instanceof EntryItem && "Account".equals(((EntryItem) item).getMenuEntry().getTitle()) ? 1 : 0;
        }
        assertEquals(1, accountRows);
        open("Account", KioskHtmlEntitlementLoginFragment.class);
    }

    private View open(final String entry, final Class<?> screen) throws Exception {
        // Running an entry closes the drawer, so it is reopened through the home button before the
        // next entry.
        if (!drawer.isDrawerOpen(GravityCompat.START)) {
            shadowOf(activity).clickMenuItem(android.R.id.home);
            idle();
        }
        menuItem(entry).performClick();
        idle();
        // Checks that the fragment now in the content container is an instance of the expected
        // screen class.
        assertTrue(entry, screen.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment)));
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        return menuItem(entry);
    }

    @Test
    public void settingsAboutAndFeedbackOpen() throws Exception {
        menuItem(activity.getString(R.string.app_menu_settings)).performClick();
        idle();
        // getNextStartedActivity consumes the recorded intent, so each entry's started activity is
        // read once, in order.
        final Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Building the settings activity from the recorded intent checks that it starts without
        // finishing at once.
        assertFalse(Robolectric.buildActivity(SettingsActivity.class, settings).setup().get().isFinishing());

        menuItem(activity.getString(R.string.app_menu_about)).performClick();
        idle();
        final Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppInfoActivity.class.getName(), about.getComponent().getClassName());
        final AppInfoActivity info = Robolectric.buildActivity(AppInfoActivity.class, about).setup().get();
        assertTrue(((TextView) info.findViewById(R.id.txt_app_version)).getText().length() > 0);

        menuItem("Feedback").performClick();
        idle();
        // Feedback starts a chooser intent rather than one of the app's screens.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aPublicationUrlWithTheSettingsInFrontBringsUpItsKioskAsDoFullScreenPagesLinks() throws Exception {
        // The kiosk activity is paused and stopped so that the settings activity is in front when
        // the URL is handled.
        controller.pause().stop();
        final ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        // handleActionUrl returns true when it handled the URL; here it starts the kiosk activity
        // from behind settings.
        assertTrue(activity.mActionUrlManager.handleActionUrl("purple://kiosk/publication/garden/open"));
        assertEquals(PurpleKioskActivity.class.getName(), shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
        settings.pause().stop();
        // Restarting and resuming the kiosk controller brings it back to the front, where it must
        // show the publication's screen.
        controller.restart().resume();
        idle();
        assertTrue(shownScreen() instanceof KioskIssuesFragment);
        // The kiosk screen of Garden Monthly: its issue, none of The Weekly's.
        shown(shownScreen().getView(), "Spring");
        assertNull(find(shownScreen().getView(), "Weekly January"));

        final File file = new File(activity.getFilesDir(), "app_resources/info/index.html");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "<a href=\"purple://kiosk/open\">Kiosk</a>".getBytes());
        // With display_mode=modal the page opens in InAppBrowserActivity rather than in the
        // kiosk's container, as the next started activity shows.
        assertTrue(activity.mActionUrlManager.handleActionUrl("purple://app/resource/dynamic/info/index.html?display_mode=modal"));
        controller.pause().stop();
        final InAppBrowserActivity browser = Robolectric.buildActivity(InAppBrowserActivity.class,
                shadowOf(activity.getApplication()).getNextStartedActivity()).setup().get();
        // The browser's WebView is the first child of its content view.
        final WebView page = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        // shouldOverrideUrlLoading returns true for the purple link, so the web view does not load
        // it itself; the app starts the kiosk activity instead.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "purple://kiosk/open"));
        assertEquals(PurpleKioskActivity.class.getName(), shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // A link to an app screen is shown in the kiosk Activity too.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "purple://app/bookmarks/open"));
        assertEquals(PurpleKioskActivity.class.getName(), shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Back in front, the kiosk activity shows the bookmarks screen that the last link asked
        // for.
        controller.restart().resume();
        idle();
        assertTrue(shownScreen() instanceof BookmarksFragment);
    }

    @Test
    public void aDynamicPageWithoutTitleBarShowsNoBarAlsoWhenRecreatedAndItsPurpleLinkOpensItsScreen() throws Exception {
        final File file = new File(activity.getFilesDir(), "app_resources/info/index.html");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "<a href=\"purple://app/bookmarks/open\">Bookmarks</a>".getBytes());
        // title_bar=false asks for the page to be shown without the toolbar; the label is passed
        // as an extra parameter of the action.
        assertTrue(activity.mActionUrlManager.handleActionUrl("purple://app/resource/dynamic/info/index.html?title_bar=false",
                Collections.singletonMap("label", "Info")));
        // The fragment swap is asynchronous, so this polls up to 100 times with a frame each time.
        for (int i = 0; i < 100 && !(shownScreen() instanceof WebFragment); i++) {
            Thread.sleep(50);
            frames(1);
        }
        assertTrue(shownScreen() instanceof WebFragment);
        assertFalse(activity.findViewById(R.id.toolbar).isShown());
        // recreate rebuilds the activity as a configuration change would, so the field takes the
        // new instance. The checks that follow show that both the web screen and the hidden bar
        // survive.
        controller.recreate();
        activity = controller.get();
        assertTrue(shownScreen() instanceof WebFragment);
        assertFalse(activity.findViewById(R.id.toolbar).isShown());

        final WebView page = (WebView) shownScreen().getView();
        // Following the purple link replaces the web page with the bookmarks screen, which shows
        // the toolbar again.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "purple://app/bookmarks/open"));
        idle();
        assertTrue(shownScreen() instanceof BookmarksFragment);
        assertTrue(activity.findViewById(R.id.toolbar).isShown());
    }

    private Fragment shownScreen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
    }

    /**
     * The row of the drawer's menu with the given text, once the menu has loaded.
     */
    private View menuItem(final String text) throws InterruptedException {
        return shown(activity.findViewById(R.id.container_app_menu), text);
    }

    private View shown(final View root, final String text) throws InterruptedException {
        // Up to 100 tries, 50 ms apart with one frame each, before failing with an error naming
        // the text that was never shown.
        for (int i = 0; i < 100; i++) {
            final View item = find(root, text);
            if (item != null) {
                return item;
            }
            Thread.sleep(50);
            frames(1);
        }
        throw new AssertionError("Not shown: " + text);
    }

    /**
     * The view showing the text, or the hint of an empty field.
     */
    private static View find(final View view, final String text) {
        // A TextView matches on its text, or, when its text is empty, on its hint; String.valueOf
        // turns a null hint into a string before comparing.
        if (view instanceof TextView && (text.contentEquals(((TextView) view).getText())
                || ((TextView) view).getText().length() == 0 && text.equals(String.valueOf(((TextView) view).getHint())))) {
            return view;
        }
        // Children are searched depth first in child order, so the first match in that order is
        // returned.
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                final View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Lets a second pass, drawing the screen each frame so that the drawer slides.
     */
    private void idle() {
        // 60 frames of 16 ms advance the main looper by 960 ms.
        frames(60);
    }

    private void frames(final int count) {
        final View screen = activity.getWindow().getDecorView();
        // The bitmap has the window's size; drawing into it each frame runs the draw passes that
        // animations such as the drawer slide rely on.
        final Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < count; frame++) {
            // idleFor advances the main looper's clock by 16 ms, about one frame at 60 Hz, and
            // runs the tasks due in that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
    }
}
