/*
 * Drives the Manager Connect activity under Robolectric against the local manager backend. The
 * test logs in and walks the account, publication and issue lists by tapping named rows, then
 * opens the issue's version list and taps a version to view it. It checks that the reader opens as
 * a preview and shows that version. It then swaps in a versions screen with a session the backend
 * rejects to check that the loading spinner ends, and logs out through the toolbar menu. waitFor
 * pumps the main looper between polls, so asynchronous backend answers and the download reach the
 * views.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalor.purple.android.app.purple.AppStartTest;
import com.raltalor.purple.android.app.purple.PurpleApplication;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.presenter.PurplePresenterActivity;
import com.raltalor.purple.android.content.manager.AndroidDownloadService;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Manager Connect through its activity against the manager backend stand-in: login, accounts,
 * publications, issues, the versions of an issue, a version downloaded through the download
 * dialog and opened as a preview in the reader, and logout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PurpleApplication.class)
public class PurpleManagerConnectActivityTest {

    /**
     * The class rule brings the backend up once for every test in the class, and stops it
     * afterwards only if this rule started it.
     */
    @ClassRule
    public static final ManagerBackendRule backend = new ManagerBackendRule();

    @Test
    public void loginBrowseToAVersionPreviewItAndLogout() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // Robolectric binds no services by itself, so a bind for the download intent is answered
        // with the binder of a real AndroidDownloadService created here.
        final Intent download = AndroidDownloadService.createIntent(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(download, new ComponentName(app, AndroidDownloadService.class),
                Robolectric.buildService(AndroidDownloadService.class, download).create().get().onBind(download));
        // Registers StatFs figures for the root path with 1000 total, free and available blocks,
        // so any StatFs query on that path during the download sees those figures.
        ShadowStatFs.registerStats("/", 1000, 1000, 1000);
        final PurpleManagerConnectActivity activity = Robolectric.buildActivity(PurpleManagerConnectActivity.class,
                new Intent(app, PurpleManagerConnectActivity.class)).setup().get();

        ((EditText) activity.findViewById(R.id.edit_manager_email)).setText("editor@example.com");
        ((EditText) activity.findViewById(R.id.edit_manager_password)).setText("secret");
        // The login runs asynchronously; the first open call below waits until the accounts list
        // shows the named row.
        activity.findViewById(R.id.btn_manager_login).performClick();
        // Each open call waits for its row and taps it, moving one level down: account, then
        // publication, then issue.
        open(activity, "Acme Publishing");
        open(activity, "Weekly News");
        open(activity, "Weekly News 12/2026");
        // Back while the versions load: their answer, coming after the view is gone, is no error.
        final List<Throwable> errors = new ArrayList<>();
        // The handler collects RxJava errors that could not be delivered, instead of letting them
        // crash, so they can be asserted on once the second load has answered.
        RxJavaPlugins.setErrorHandler(errors::add);
        assertTrue(waitFor(() -> container(activity) instanceof IssueVersionsFragment));
        // Leaves the versions screen before its load completes, then reopens the same issue so
        // that a second load runs.
        activity.onBackPressed();
        open(activity, "Weekly News 12/2026");

        // An adapter on the versions list shows that the second load has answered.
        assertTrue(waitFor(() -> container(activity) instanceof IssueVersionsFragment
                && ((ListView) activity.findViewById(R.id.list_versions)).getAdapter() != null));
        // The plugins are reset before the assertion, so the default error handler is back for
        // later tests even if this assertion fails.
        RxJavaPlugins.reset();
        assertTrue(errors.toString(), errors.isEmpty());
        final ListView versions = activity.findViewById(R.id.list_versions);
        assertEquals(2, versions.getAdapter().getCount());
        assertEquals("editor@example.com", ((TextView) activity.findViewById(R.id.txt_user_email)).getText().toString());
        // A row of version 1, a published release, reused for version 2 shows no release check.
        final View row = versions.getAdapter().getView(0, null, versions);
        // Passing row as convertView makes the adapter rebind the view built for version 1, so a
        // null drawable shows that the release check set for version 1 is cleared.
        assertNull(((ImageView) versions.getAdapter().getView(1, row, versions).findViewById(R.id.img_is_version_published_release)).getDrawable());
        // Version 2 is no published release, so it is downloaded before its preview opens.
        versions.getAdapter().getView(1, null, versions).findViewById(R.id.btn_view_version).performClick();
        // A one-element array lets the polling lambda store the started intent, since a lambda can
        // only capture effectively final locals.
        final Intent[] opened = new Intent[1];
        assertTrue(waitFor(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(PurplePresenterActivity.class.getName(), opened[0].getComponent().getClassName());
        // The preview extra must be set for the reader to look the version up in the preview
        // kiosk.
        assertTrue(opened[0].getBooleanExtra("EXTRA_PREVIEW_CONTENT", false));
        // The reader finds the version in the preview kiosk and shows its downloaded stage.
        final PurplePresenterActivity reader = Robolectric.buildActivity(PurplePresenterActivity.class, opened[0]).setup().get();
        final List<String> texts = new ArrayList<>();
        assertTrue(texts.toString(), waitFor(() -> {
            texts.clear();
            AppStartTest.collectTexts(reader.getWindow().getDecorView(), texts);
            return texts.contains("Version 2");
        }));
        // In the collected text order, the version label must come exactly two entries after the
        // version tag, for example at index 6 when the tag is at index 4.
        assertEquals(texts.toString(), texts.indexOf("weekly-12-v2") + 2, texts.indexOf("Version 2"));

        // A session the backend no longer knows: the failed load ends the spinner.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container,
                IssueVersionsFragment.newInstance("expired", container(activity).getArguments().getParcelable("manager_issue"))).commitNow();
        // The replaced fragment reuses the current fragment's manager_issue argument with only the
        // session changed; commitNow makes it current at once, and the wait passes when the failed
        // load leaves the spinner GONE.
        assertTrue(waitFor(() -> activity.findViewById(R.id.progress_list_loading).getVisibility() == View.GONE));

        // Log out from the menu of the screen's action bar.
        final Toolbar bar = activity.findViewById(R.id.action_bar);
        // Logging out needs the action bar to be shown with its menu inflated.
        assertTrue(bar.isShown());
        assertEquals(activity.getString(R.string.manager_connect_actionbar_title_android), bar.getTitle());
        assertTrue(bar.getMenu().findItem(R.id.action_logout).isVisible());
        // performIdentifierAction returns true when the item was handled. The logout finishes the
        // activity and removes the stored session id from the default shared preferences.
        assertTrue(bar.getMenu().performIdentifierAction(R.id.action_logout, 0));
        assertTrue(activity.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("manager_session_id"));
    }

    /**
     * Waits for the list of the current level to show the name and taps it.
     */
    private static void open(final PurpleManagerConnectActivity activity, final String name) throws InterruptedException {
        // The one-element array lets the polling lambda report the index of the matching row.
        final int[] position = {-1};
        assertTrue(name, waitFor(() -> {
            // container can be null before the first fragment is attached, and the fragment's view
            // may not yet be a ListView, so both cases simply keep waiting.
            final View list = container(activity) == null ? null : container(activity).getView();
            if (list instanceof ListView) {
                final ListAdapter adapter = ((ListView) list).getAdapter();
                for (int i = 0; i < adapter.getCount(); i++) {
                    // Rows are matched when the adapter item equals the name, so this only finds
                    // rows whose adapter items are the shown strings.
                    if (name.equals(adapter.getItem(i))) {
                        position[0] = i;
                        return true;
                    }
                }
            }
            return false;
        }));
        final ListView list = (ListView) container(activity).getView();
        assertNotNull(list);
        // With a null view, performItemClick still calls the list's item click listener, with both
        // position and id set to the found index.
        list.performItemClick(null, position[0], position[0]);
    }

    private static Fragment container(final PurpleManagerConnectActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Runs the main looper for up to 10 s while the backend and the download work.
     */
    private static boolean waitFor(final BooleanSupplier condition) throws InterruptedException {
        // idle runs the tasks already posted to the main looper before the condition is checked,
        // so a condition that is already true costs no sleep; 100 passes bound the wait.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The sleep lets the backend and download threads post their answers before the next
            // idle.
            Thread.sleep(100);
        }
        return false;
    }
}
