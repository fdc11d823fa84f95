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
import android.widget.TextView;

import com.raltalor.purple.android.app.purple.kiosk.PurpleKioskActivity;
import com.raltalor.purple.android.content.manager.AndroidDownloadService;
import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.purple.IssueDownloads;
import com.raltalor.purple.android.kiosk.purple.IssueUtils;
import com.raltalor.purple.android.kiosk.purple.KioskIssueInfoView;
import com.raltalor.purple.android.kiosk.purple.KioskIssuesFragment;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskContext;
import com.raltalor.purple.android.kiosk.purple.billing.StandInBillingService;
import com.raltalor.purple.android.kiosk.purple.detail.IssueDetailFragment;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * Download and purchase from the program's own start (PurpleApplication, PurpleKioskActivity,
 * kiosk backend stand-in), with the real download service bound and the billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PurpleApplication.class)
public class IssueDownloadPurchaseTest {

    @ClassRule
    public static final ExternalResource BACKEND = AppStartTest.backendOnConfiguredPort();

    @Test
    public void aFreeIssueDownloadsThroughTheServiceIsReadAndDeleted() throws Exception {
        bindDownloadService();
        final View screen = start();
        final Button action = action(cell(screen, "Weekly January"));
        assertEquals("Download", action.getText().toString());

        action.performClick();
        assertTrue(waitFor(() -> action.getText().toString().equals("Read")));

        cell(screen, "Weekly January").findViewById(R.id.btn_issue_delete).performClick();
        assertTrue(waitFor(() -> action.getText().toString().equals("Download")));
    }

    @Test
    @Config(qualifiers = "w320dp-h300dp")
    public void aCellBackOnScreenShowsItsEndedDownloadAndASearchHitDownloadsItsIssueWhoseScreenReturnsToTheHits() throws Exception {
        bindDownloadService();
        final PurpleKioskActivity activity = Robolectric.buildActivity(PurpleKioskActivity.class).setup().get();
        final View screen = start(activity);
        final View cell = cell(screen, "Weekly January");
        action(cell).performClick();
        // the cell is scrolled off while its download ends, then back
        final RecyclerView grid = screen.findViewById(R.id.grid_issues);
        grid.scrollBy(0, 10000);
        assertFalse(cell.isAttachedToWindow());
        assertTrue(waitFor(() -> downloaded("weekly-2026-01")));
        grid.scrollBy(0, -10000);
        assertTrue(cell.isAttachedToWindow());
        assertEquals("Read", action(cell).getText().toString());
        cell.findViewById(R.id.btn_issue_delete).performClick();
        assertTrue(waitFor(() -> !downloaded("weekly-2026-01")));

        // the app menu's search
        assertTrue(waitFor(() -> find(screen, view -> view instanceof EditText) != null));
        final EditText search = (EditText) find(screen, view -> view instanceof EditText);
        search.setText("January");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> findCell(screen, "Weekly January") != null));
        final ListView hits = screen.findViewById(R.id.list_search_results);
        final int rows = hits.getCount();
        // a page hit of the free issue, which is not downloaded: opening it downloads it
        hits.performItemClick(null, rows - 1, rows - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> downloaded("weekly-2026-01")));

        // the issue's screen, and Back to the same hits
        cell(screen, "Weekly January").findViewById(R.id.img_issue_cover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment) instanceof IssueDetailFragment);
        activity.onBackPressed();
        assertTrue(waitFor(() -> findCell(screen, "Weekly January") != null));
        assertEquals("Read", action(cell(screen, "Weekly January")).getText().toString());
        assertEquals(rows, ((ListView) screen.findViewById(R.id.list_search_results)).getCount());
    }

    @Test
    public void buyingAPaidIssueEndsUnpaidAndTellsTheUser() throws Exception {
        final View screen = start();
        final Button action = action(cell(screen, "Weekly February"));
        assertEquals("Buy", action.getText().toString());

        action.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("The issue could not be bought.", ShadowToast.getTextOfLatestToast());
        assertEquals("Buy", action.getText().toString());
    }

    @Test
    public void aSuccessfulPurchaseReloadsMyIssues() throws Exception {
        final PurpleKioskActivity activity = Robolectric.buildActivity(PurpleKioskActivity.class).setup().get();
        final View screen = start(activity);
        // "My Issues" comes first in the publication switcher
        ((KioskIssuesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment))
                .onItemSelected(null, null, 0, 0);
        assertTrue(waitFor(() -> findCell(screen, "Weekly February") == null));

        buy("weekly.issue.2026-02");

        assertTrue(waitFor(() -> findCell(screen, "Weekly February") != null));
    }

    @Test
    public void aSuccessfulPurchaseRedrawsTheCellInTheAllView() throws Exception {
        final View screen = start();
        assertEquals("Buy", action(cell(screen, "Weekly February")).getText().toString());

        buy("weekly.issue.2026-02");

        assertTrue(waitFor(() -> action(cell(screen, "Weekly February")).getText().toString().equals("Download")));
    }

    /**
     * The billing stand-in is told that the product is paid, then the kiosk buys it.
     */
    private static void buy(final String productId) throws ReflectiveOperationException {
        final PurpleKioskContext kiosk = (PurpleKioskContext) ((PurpleApplication) RuntimeEnvironment.getApplication()).getKiosk();
        final Field billingField = kiosk.getPurchaseManager().getClass().getDeclaredField("billingService");
        billingField.setAccessible(true);
        ((StandInBillingService) billingField.get(kiosk.getPurchaseManager())).setPurchased(productId);
        kiosk.getPurchaseManager().purchase(null, productId);
    }

    /**
     * The bound download service runs the downloads, on a disk with room for them.
     */
    private static void bindDownloadService() {
        final Application app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats("/", 1000, 1000, 1000);
        final Intent intent = AndroidDownloadService.createIntent(app);
        final AndroidDownloadService service = Robolectric.buildService(AndroidDownloadService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, AndroidDownloadService.class), service.onBind(intent));
    }

    /**
     * The issue is complete on the device and its download has ended.
     */
    private static boolean downloaded(final String issueId) {
        final PurpleKioskContext kiosk = (PurpleKioskContext) ((PurpleApplication) RuntimeEnvironment.getApplication()).getKiosk();
        final IssueBase issue = IssueUtils.findContentById(kiosk.getKioskManager().loadContents().blockingFirst(), issueId);
        return kiosk.getKioskStorage().getIssueState((Issue) issue) == IssueState.CURRENT
                && !IssueDownloads.getInstance(RuntimeEnvironment.getApplication()).isDownloading(issue);
    }

    private static View start() throws InterruptedException {
        return start(Robolectric.buildActivity(PurpleKioskActivity.class).setup().get());
    }

    private static View start(final PurpleKioskActivity activity) throws InterruptedException {
        final View screen = activity.getWindow().getDecorView();
        assertTrue(texts(screen), waitFor(() -> findCell(screen, "Weekly February") != null));
        return screen;
    }

    /**
     * Runs the main looper for up to 30 s while the backend, the service and the database work.
     */
    private static boolean waitFor(final BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    private static Button action(final View cell) {
        return cell.findViewById(R.id.btn_issue_action);
    }

    private static View cell(final View root, final String title) {
        final View cell = findCell(root, title);
        assertNotNull(title, cell);
        return cell;
    }

    private static View findCell(final View root, final String title) {
        return find(root, view -> view instanceof KioskIssueInfoView && view.isShown()
                && title.equals(((TextView) view.findViewById(R.id.txt_issue_title)).getText().toString()));
    }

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
