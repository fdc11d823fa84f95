/*
 * Runs the preview flow from end to end. A kiosk with one paid issue and its preview is synced
 * into the database, a last-sync time is stored, and a recording Service is bound where
 * AndroidDownloadService is asked for. IssuePreviewFragment, shown for g1, should start a download
 * of the preview package. Only after the package's file exists and the listener hears that
 * post-processing finished does the host open the issue.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.raltalor.purple.android.commons.preferences.Preferences;
import com.raltalor.purple.android.content.ContentListener;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.StoragePath;
import com.raltalor.purple.android.content.manager.AndroidDownloadService;
import com.raltalor.purple.android.content.manager.DownloadServiceApi;
import com.raltalor.purple.android.kiosk.purple.KioskScreenTestHost;
import com.raltalor.purple.android.kiosk.purple.KioskSynchronizer;
import com.raltalor.purple.android.kiosk.purple.database.IssueRepository;
import com.raltalor.purple.android.kiosk.purple.database.KioskDatabaseHelper;
import com.raltalor.purple.android.kiosk.purple.model.KioskDtoMapper;
import com.raltalor.purple.android.kiosk.purple.model.network.KioskDto;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simpleframework.xml.core.Persister;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The preview screen of an issue with a preview, on the real kiosk graph with a stored kiosk.
 */
@RunWith(RobolectricTestRunner.class)
public class IssuePreviewFragmentTest {

    /**
     * Kept in a field so tearDown can stop it even when the test fails partway; it stays null if
     * the failure comes before start.
     */
    private KioskScreenTestHost host;

    @After
    public void tearDown() {
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void thePreviewIsDownloadedAndThenOpenedInTheReader() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // A plain Persister without transforms is enough, because this XML has no dates, periods
        // or toc styles.
        final KioskDto dto = new Persister().read(KioskDto.class, "<kiosk>"
                + "<publication id='garden' name='garden' sortIndex='0'><issue id='g1' name='g-1' paid='true'>"
                + "<preview id='g1p' name='g-1-preview' version='2'><bundle url='http://127.0.0.1:8089/content/g1p/pages.txt'/></preview>"
                + "</issue></publication></kiosk>");
        final KioskDatabaseHelper helper = new KioskDatabaseHelper(app);
        // The sync blocks until it is done, and the helper is closed before the host starts and
        // opens the database itself.
        new KioskSynchronizer(new IssueRepository(helper)).synchronize(KioskDtoMapper.toKiosk(dto)).toList().blockingGet();
        helper.close();
        // Stores the current time under PURPLE_KIOSK_LAST_SYNC before the host starts.
        new Preferences(app.getResources(), PreferenceManager.getDefaultSharedPreferences(app))
                .putLong("PURPLE_KIOSK_LAST_SYNC", System.currentTimeMillis());
        final Service service = new Service();
        // Robolectric hands this binder to any bindService for AndroidDownloadService, so the
        // app's download code talks to Service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AndroidDownloadService.class),
                new AndroidDownloadService.DownloadBinder(service));
        host = KioskScreenTestHost.start();
        final IssuePreviewFragment fragment = new IssuePreviewFragment();
        final Bundle args = new Bundle();
        // The fragment takes its issue from this argument; g1 is the paid issue synced above.
        args.putString(KioskIssuePreviewActivity.EXTRA_ISSUE_ID, "g1");
        fragment.setArguments(args);

        KioskScreenTestHost.show(host.startActivity(), fragment);
        // Runs the work posted to the main looper, such as binding and starting the download.
        shadowOf(Looper.getMainLooper()).idle();

        // The package id is preview_ followed by the preview id g1p. Nothing is opened while the
        // download has not finished.
        assertEquals("preview_g1p", service.started.getId());
        assertTrue(host.openedIssues.isEmpty());

        // the service has written the package's file
        final StoragePath path = ContentManager.getInstance(app).getStoragePath();
        // Writes the bundle's pages.txt into the package directory the app will read.
        FileUtils.write(new File(path.getPackageDirectory(service.started), "pages.txt"), "1|1|Cover|Preview", StandardCharsets.UTF_8);
        // The listener is the one the app registered through addListener.
        service.listener.onPostProcessingFinished(service.started);
        shadowOf(Looper.getMainLooper()).idle();

        // The reader is opened with the issue's id, not the preview's.
        assertEquals(Collections.singletonList("g1"), host.openedIssues);
    }

    /**
     * Keeps the last package started and the last listener added; the remaining methods do
     * nothing.
     */
    private static class Service implements DownloadServiceApi {
        ContentListener listener;
        ContentPackage started;

        public void startDownload(final StoragePath storagePath, final ContentPackage pkg) {
            started = pkg;
        }

        public void addListener(final ContentListener listener) {
            this.listener = listener;
        }

        public void stopDownload(final String contentPackageId) {
        }

        public void stopAllDownloads() {
        }

        public void removeListener(final ContentListener listener) {
        }
    }
}
