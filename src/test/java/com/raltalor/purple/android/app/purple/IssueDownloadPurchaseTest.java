/*
 * Drives the kiosk screen as a user would, finding issue cells by their title text in the live
 * view tree, clicking their action, delete and cover views, then polling with waitFor until the
 * screen or the kiosk's state shows the result. Each test reaches the screen through start, which
 * waits until the Weekly February cell is shown, so the backend's catalogue has loaded before any
 * click. The download tests first bind AndroidDownloadService; purchase and login checks reach the
 * kiosk's managers through the application's PurpleKioskContext. waitFor advances the main
 * looper's clock, so delayed posts run.
 */
package com.raltalor.purple.android.app.purple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltalor.purple.android.app.purple.kiosk.PurpleKioskActivity;
import com.raltalor.purple.android.app.purple.presenter.PurplePresenterActivity;
import com.raltalor.purple.android.content.manager.AndroidDownloadService;
import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.purple.IssueDownloads;
import com.raltalor.purple.android.kiosk.purple.IssueUtils;
import com.raltalor.purple.android.kiosk.purple.KioskIssueInfoView;
import com.raltalor.purple.android.kiosk.purple.KioskIssuesFragment;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskContext;
import com.raltalor.purple.android.kiosk.purple.action.KioskActionFragment;
import com.raltalor.purple.android.kiosk.purple.billing.StandInBillingService;
import com.raltalor.purple.android.kiosk.purple.detail.IssueDetailFragment;
import com.raltalor.purple.android.kiosk.purple.entitlement.KioskHtmlEntitlementLoginFragmentTest;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * Kiosk screen jobs (download and reading, purchase, entitlement login, publication switcher,
 * promo, category) from the program's own start (PurpleApplication, PurpleKioskActivity,
 * kiosk backend stand-in), with the real download service bound and the billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PurpleApplication.class)
public class IssueDownloadPurchaseTest {

    /**
     * Started once for the whole class; backendOnConfiguredPort stops a server in after only when
     * startUnlessAnswering returned one.
     */
    @ClassRule
    public static final ExternalResource BACKEND = AppStartTest.backendOnConfiguredPort();

    @Test
    public void aFreeIssueDownloadsThroughTheServiceIsReadAndDeleted() throws Exception {
        // Registered before the screen starts, so a bindService with this intent gets this
        // service's binder.
        bindDownloadService();
        final View screen = start();
        final Button action = action(cell(screen, "Weekly January"));
        assertEquals("Download", action.getText().toString());

        action.performClick();
        // The label turns to Read only once the download ends, which takes many looper rounds,
        // hence waitFor.
        assertTrue(waitFor(() -> action.getText().toString().equals("Read")));
        // Read opens the reader, which shows what the content loader parsed from the stage file,
        // also once the device is turned.
        action.performClick();
        // Robolectric does not launch the reader itself: the intent the Read click fired is taken
        // from the started-activity queue and built into an activity here.
        final ActivityController<PurplePresenterActivity> reader = Robolectric.buildActivity(PurplePresenterActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // texts ends every text view with a bar, so this string is four consecutive text views,
        // page 0, the issue id, title and body, with the leading bar anchoring the first at a view
        // boundary.
        final String content = "|page 0|weekly-2026-01|The Weekly. January.|Elections ahead.|";
        assertTrue(waitFor(() -> texts(reader.get().getWindow().getDecorView()).contains(content)));
        // recreate destroys and rebuilds the activity as on rotation; reader.get() then returns
        // the new instance, so the lambda reads the rebuilt window.
        reader.recreate();
        assertTrue(waitFor(() -> texts(reader.get().getWindow().getDecorView()).contains(content)));

        // The cell is found again by title so the click reaches the view now showing the issue;
        // deleting returns the label to Download.
        cell(screen, "Weekly January").findViewById(R.id.btn_issue_delete).performClick();
        assertTrue(waitFor(() -> action.getText().toString().equals("Download")));
    }

    /**
     * A 320 by 300 dp screen is small enough that scrolling takes the first cell off screen and
     * back.
     */
    @Test
    @Config(qualifiers = "w320dp-h300dp")
    public void aCellBackOnScreenShowsItsEndedDownloadAndASearchHitDownloadsItsIssueWhoseScreenReturnsToTheHits() throws Exception {
        bindDownloadService();
        // Kept to reach its fragment manager and Back handling later.
        final PurpleKioskActivity activity = Robolectric.buildActivity(PurpleKioskActivity.class).setup().get();
        final View screen = start(activity);
        final View cell = cell(screen, "Weekly January");
        action(cell).performClick();
        // the cell is scrolled off while its download ends, then back
        final RecyclerView grid = screen.findViewById(R.id.grid_issues);
        // 10000 pixels exceeds the grid's content at this size, so the first cell is detached, as
        // the next assertion checks.
        grid.scrollBy(0, 10000);
        assertFalse(cell.isAttachedToWindow());
        // downloaded reads storage and the download tracker, not the view, since the cell is
        // detached while the download ends.
        assertTrue(waitFor(() -> downloaded("weekly-2026-01")));
        grid.scrollBy(0, -10000);
        assertTrue(cell.isAttachedToWindow());
        // The same view object is attached again and must show Read, so rebinding reflects a
        // download that ended while it was off screen.
        assertEquals("Read", action(cell).getText().toString());
        cell.findViewById(R.id.btn_issue_delete).performClick();
        // Deleted first so the search hit later finds the issue not downloaded.
        assertTrue(waitFor(() -> !downloaded("weekly-2026-01")));

        // the app menu's search
        assertTrue(waitFor(() -> find(screen, view -> view instanceof EditText) != null));
        // find returns the first EditText in depth-first order, taken as the menu's search box.
        final EditText search = (EditText) find(screen, view -> view instanceof EditText);
        search.setText("January");
        // IME_ACTION_SEARCH acts as pressing the keyboard's search key.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> findCell(screen, "Weekly January") != null));
        final ListView hits = screen.findViewById(R.id.list_search_results);
        // Kept to check that Back returns to the same list of hits.
        final int rows = hits.getCount();
        // a page hit of the free issue, which is not downloaded: opening it downloads it
        hits.performItemClick(null, rows - 1, rows - 1);
        // Idling runs the click's posted work so the confirmation dialog exists; its positive
        // button, pressed next, accepts the download.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> downloaded("weekly-2026-01")));

        // the issue's screen, and Back to the same hits
        cell(screen, "Weekly January").findViewById(R.id.img_issue_cover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The cover click replaces the main container's fragment with the issue's detail screen.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment) instanceof IssueDetailFragment);
        // Back must restore the search screen with the same row count, not the plain grid.
        activity.onBackPressed();
        assertTrue(waitFor(() -> findCell(screen, "Weekly January") != null));
        assertEquals("Read", action(cell(screen, "Weekly January")).getText().toString());
        assertEquals(rows, ((ListView) screen.findViewById(R.id.list_search_results)).getCount());
    }

    @Test
    public void buyingAPaidIssueEndsUnpaidAndTellsTheUser() throws Exception {
        // No product is marked paid in the billing service here, unlike buy, so the purchase is
        // expected to fail.
        final View screen = start();
        final Button action = action(cell(screen, "Weekly February"));
        assertEquals("Buy", action.getText().toString());

        action.performClick();
        // Idling delivers the purchase result, which posts the toast and leaves the label at Buy.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("The issue could not be bought.", ShadowToast.getTextOfLatestToast());
        assertEquals("Buy", action.getText().toString());

        // the same on the issue screen
        ShadowToast.reset();
        // The cover opens the issue screen; waitFor holds until its description view exists and
        // the titled cell is shown there.
        cell(screen, "Weekly February").findViewById(R.id.img_issue_cover).performClick();
        assertTrue(waitFor(() -> findCell(screen, "Weekly February") != null && screen.findViewById(R.id.txt_issue_description) != null));
        action(cell(screen, "Weekly February")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The issue could not be bought.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theToolbarsSwitcherShowsOnePublicationThenMyIssues() throws Exception {
        final View screen = start();
        // The first shown Spinner in depth-first order, the toolbar's switcher.
        final Spinner switcher = spinner(screen);

        // position throws AssertionError for a missing entry, so a renamed publication fails here
        // instead of selecting nothing.
        switcher.setSelection(position(switcher, "Garden Monthly"));
        // Spring present and Weekly January absent together confirm the filter took effect.
        assertTrue(waitFor(() -> findCell(screen, "Spring") != null && findCell(screen, "Weekly January") == null));

        switcher.setSelection(position(switcher, "My Issues"));
        // The switch is complete once Spring is gone and the empty-list text is shown.
        assertTrue(waitFor(() -> findCell(screen, "Spring") == null && screen.findViewById(R.id.txt_no_issues).isShown()));
    }

    @Test
    public void theKiosksPromoShowsAsABanner() throws Exception {
        final View screen = start();
        // A promo not yet measured has height 0 and keeps the wait going.
        final View promo = screen.findViewById(R.id.container_promo);
        final ViewGroup grid = screen.findViewById(R.id.grid_issues);

        // in place above the grid, whose cells start below it
        assertTrue(waitFor(() -> promo.isShown() && promo.getHeight() > 0 && promo.getTranslationY() == 0
                && grid.getChildAt(1).getTop() >= promo.getHeight()));
    }

    @Test
    public void aChosenCategoryHidesTheOtherPublicationsIssues() throws Exception {
        final PurpleKioskActivity activity = Robolectric.buildActivity(PurpleKioskActivity.class).setup().get();
        final View screen = start(activity);
        // Written after start, so the first load ran without categories.
        final File resources = new File(activity.getFilesDir(), "app_resources");
        resources.mkdirs();
        // Two categories, news and garden, each selecting issues by one tag; the text is ASCII, so
        // the platform charset of getBytes does not matter.
        Files.write(new File(resources, "categories.xml").toPath(),
                "<categories><category id='news' tags='news'/><category id='garden' tags='garden'/></categories>".getBytes());
        // as at the next start: the kiosk finds categories and none chosen
        kiosk().getKioskManager().startKioskLoad();
        // The reload puts KioskActionFragment in the main container; its root view is the category
        // ListView read next.
        assertTrue(waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment) instanceof KioskActionFragment));
        final ListView categories = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment).getView();
        // The list fills asynchronously, so its count of 2 is awaited.
        assertTrue(waitFor(() -> categories.getCount() == 2));

        // Position 1, the second row, is expected to be garden: only Spring must stay, both Weekly
        // issues gone.
        categories.performItemClick(null, 1, 1);

        assertTrue(waitFor(() -> findCell(screen, "Spring") != null && findCell(screen, "Weekly January") == null
                && findCell(screen, "Weekly February") == null));
    }

    @Test
    public void aSuccessfulPurchaseRedrawsTheCellInTheAllView() throws Exception {
        final View screen = start();
        assertEquals("Buy", action(cell(screen, "Weekly February")).getText().toString());

        // buy marks the product paid before purchasing, so this purchase succeeds.
        buy("weekly.issue.2026-02");

        // The cell in the all-issues view must change to Download without any scroll or restart.
        assertTrue(waitFor(() -> action(cell(screen, "Weekly February")).getText().toString().equals("Download")));
    }

    /**
     * h800dp gives the grid room to attach the Spring cell along with the Weekly ones, since
     * findCell sees only shown cells.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void anEntitlementLoginUnlocksTheSubscribersIssueUntilLogoutAndARefusedTokenNone() throws Exception {
        final View screen = start();
        final PurpleKioskContext kiosk = kiosk();
        // The start's sync must end first, so the sync awaited next is the login's own.
        assertTrue(waitFor(() -> !kiosk.getKioskManager().isSyncing()));
        // A token the backend never issued: afterwards nobody is logged in and Spring still offers
        // Buy.
        kiosk.getActionUrlManager().handleActionUrl("purple://kiosk/entitlement/login?login_name=anna&token=never-issued");
        assertTrue(waitFor(() -> !kiosk.getEntitlementManager().isLoggedIn() && !kiosk.getKioskManager().isSyncing()));
        assertEquals("Buy", action(cell(screen, "Spring")).getText().toString());

        // anna holds the garden subscription only
        kiosk.getActionUrlManager().handleActionUrl(KioskHtmlEntitlementLoginFragmentTest.submitLoginForm("anna", "tulip42"));
        // submitLoginForm builds the login callback URL for these credentials; Spring, in the
        // garden subscription, turns to Download while Weekly February stays Buy.
        assertTrue(waitFor(() -> action(cell(screen, "Spring")).getText().toString().equals("Download")));
        assertEquals("Buy", action(cell(screen, "Weekly February")).getText().toString());

        kiosk.getActionUrlManager().handleActionUrl("purple://kiosk/entitlement/logout");
        assertTrue(waitFor(() -> action(cell(screen, "Spring")).getText().toString().equals("Buy")));
        // The subscription unlocked by the login is not left behind as a purchase after logout.
        assertFalse(kiosk.getPurchaseManager().isPurchased("garden.subscription.year"));
    }

    /**
     * The billing stand-in is told that the product is paid, then the kiosk buys it.
     */
    private static void buy(final String productId) throws ReflectiveOperationException {
        final PurpleKioskContext kiosk = kiosk();
        // Read by reflection, as the purchase manager exposes no billing service; the cast fails
        // with ClassCastException for any billing class other than StandInBillingService.
        final Field billingField = kiosk.getPurchaseManager().getClass().getDeclaredField("billingService");
        billingField.setAccessible(true);
        ((StandInBillingService) billingField.get(kiosk.getPurchaseManager())).setPurchased(productId);
        kiosk.getPurchaseManager().purchase(null, productId);
    }

    /**
     * The application's kiosk, cast to reach its managers.
     */
    private static PurpleKioskContext kiosk() {
        return (PurpleKioskContext) ((PurpleApplication) RuntimeEnvironment.getApplication()).getKiosk();
    }

    /**
     * Depth-first search for the first shown Spinner, or null when there is none.
     */
    private static Spinner spinner(final View view) {
        if (view instanceof Spinner && view.isShown()) {
            return (Spinner) view;
        }
        // The loop condition also guards the cast, so a plain view ends the search at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final Spinner found = spinner(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int position(final Spinner spinner, final String entry) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (entry.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                return i;
            }
        }
        throw new AssertionError(entry);
    }

    /**
     * The bound download service runs the downloads, on a disk with room for them.
     */
    private static void bindDownloadService() {
        final Application app = RuntimeEnvironment.getApplication();
        // Reports 1000 blocks, all free and available, for the root path.
        ShadowStatFs.registerStats("/", 1000, 1000, 1000);
        final Intent intent = AndroidDownloadService.createIntent(app);
        // create runs onCreate; the service is never started, only its binder handed out.
        final AndroidDownloadService service = Robolectric.buildService(AndroidDownloadService.class, intent).create().get();
        // Any bindService with an intent equal to this one now connects to this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, AndroidDownloadService.class), service.onBind(intent));
    }

    /**
     * The issue is complete on the device and its download has ended.
     */
    private static boolean downloaded(final String issueId) {
        final PurpleKioskContext kiosk = (PurpleKioskContext) ((PurpleApplication) RuntimeEnvironment.getApplication()).getKiosk();
        // blockingFirst waits for loadContents' first list; findContentById picks the issue from
        // it by id.
        final IssueBase issue = IssueUtils.findContentById(kiosk.getKioskManager().loadContents().blockingFirst(), issueId);
        // Both checks together: true means the issue is CURRENT in storage and no download of it
        // is still running.
        return kiosk.getKioskStorage().getIssueState((Issue) issue) == IssueState.CURRENT
                && !IssueDownloads.getInstance(RuntimeEnvironment.getApplication()).isDownloading(issue);
    }

    private static View start() throws InterruptedException {
        return start(Robolectric.buildActivity(PurpleKioskActivity.class).setup().get());
    }

    private static View start(final PurpleKioskActivity activity) throws InterruptedException {
        final View screen = activity.getWindow().getDecorView();
        // texts(screen) is the failure message, listing every text when the cell never appears.
        assertTrue(texts(screen), waitFor(() -> findCell(screen, "Weekly February") != null));
        return screen;
    }

    /**
     * Runs the main looper, its clock along, for up to 30 s while the backend, the service and the
     * database work.
     */
    private static boolean waitFor(final BooleanSupplier condition) throws InterruptedException {
        // 300 rounds of 100 ms looper time plus 100 ms sleep: 30 s of looper clock and about 30 s
        // of real time.
        for (int i = 0; i < 300; i++) {
            // idleFor moves the looper clock forward, so delayed posts run before the condition is
            // checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            // Sleeping gives threads other than the main looper real time to progress.
            Thread.sleep(100);
        }
        return false;
    }

    /**
     * The cell's action button, whose label names the next step: Download, Read or Buy.
     */
    private static Button action(final View cell) {
        return cell.findViewById(R.id.btn_issue_action);
    }

    /**
     * Fails the test with the title as message when no shown cell carries it.
     */
    private static View cell(final View root, final String title) {
        final View cell = findCell(root, title);
        assertNotNull(title, cell);
        return cell;
    }

    private static View findCell(final View root, final String title) {
        // Only shown KioskIssueInfoView cells match, so a detached or hidden cell counts as
        // absent; each cell must contain txt_issue_title, or getText throws NullPointerException.
        return find(root, view -> view instanceof KioskIssueInfoView && view.isShown()
                && title.equals(((TextView) view.findViewById(R.id.txt_issue_title)).getText().toString()));
    }

    /**
     * Depth-first, a parent before its children; returns the first match or null.
     */
    private static View find(final View view, final Predicate<View> wanted) {
        if (wanted.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Unlike collectTexts, it includes hidden and empty text views, so an empty text adds a bare
     * bar.
     */
    private static String texts(final View view) {
        String out = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out += texts(((ViewGroup) view).getChildAt(i));
            }
        }
        return out;
    }
}
