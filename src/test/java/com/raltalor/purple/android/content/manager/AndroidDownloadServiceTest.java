/*
 * Runs AndroidDownloadService against a MockWebServer, with files in a temporary folder whose free
 * space is set through ShadowStatFs. Each test queues packages with startDownload. await then
 * drives the main looper, where the listener callbacks arrive, until the Recorder shows the
 * expected event. Assertions then check the requests sent, the bytes on disk, progress and the
 * typed errors. The tests cover skipping complete files, resuming partial ones with a Range
 * header, a full response to a resume, the space check before any request, HTTP status mapping,
 * and stopping queued and running downloads.
 */
package com.raltalor.purple.android.content.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raltalor.purple.android.content.ContentItem;
import com.raltalor.purple.android.content.ContentListener;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.DownloadException;
import com.raltalor.purple.android.content.ForbiddenException;
import com.raltalor.purple.android.content.NotEnoughSpaceException;
import com.raltalor.purple.android.content.PaymentRequiredException;
import com.raltalor.purple.android.content.StoragePath;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class AndroidDownloadServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each test instance gets its own server, started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Callbacks may arrive on threads other than the test's, so the Recorder uses concurrent
     * collections.
     */
    private final Recorder events = new Recorder();
    private StoragePath storage;
    private AndroidDownloadService service;

    @Before
    public void setUp() throws Exception {
        server.start();
        storage = new StoragePath(folder.getRoot());
        // These are 1000 available blocks at ShadowStatFs's 4096-byte block size.
        ShadowStatFs.registerStats(folder.getRoot(), 1000, 1000, 1000); // 4 096 000 bytes free
        // setupService runs onCreate, and the listener is added before any download starts.
        service = Robolectric.setupService(AndroidDownloadService.class);
        service.addListener(events);
    }

    @After
    public void tearDown() throws Exception {
        service.onDestroy();
        server.shutdown();
    }

    @Test
    public void completeFileIsSkippedAndPartialFileResumedWithRangeRequest() throws Exception {
        // a.bin is fully on disk, 3000 of 3000 bytes, so it must not be requested. b.bin has 2000
        // of its 5000 bytes, so one request asks for the rest and gets a 206 with the remaining
        // 3000 bytes.
        final byte[] a = bytes(3000);
        final byte[] b = bytes(5000);
        final ContentPackage pkg = pkg("issue", false, item("a.bin", 3000), item("b.bin", 5000));
        final File dir = storage.getPackageDirectory(pkg);
        FileUtils.writeByteArrayToFile(new File(dir, "a.bin"), a);
        FileUtils.writeByteArrayToFile(new File(dir, "b.bin"), Arrays.copyOf(b, 2000));
        server.enqueue(new MockResponse().setResponseCode(206).setBody(new Buffer().write(b, 2000, 3000)));

        service.startDownload(storage, pkg);
        // For a successful package, the test waits for postProcessingFinished as its last event.
        await(() -> events.has("postProcessingFinished issue"));

        final RecordedRequest request = server.takeRequest();
        assertEquals("/b.bin", request.getPath());
        assertEquals("bytes=2000-", request.getHeader("Range"));
        // A count of 1 proves that a.bin was skipped.
        assertEquals(1, server.getRequestCount());
        assertArrayEquals(b, FileUtils.readFileToByteArray(new File(dir, "b.bin")));
        // Bytes already on disk count toward the package total.
        assertEquals(Integer.valueOf(100), events.lastPercent.get("issue"));
    }

    @Test
    public void resumeAnsweredWithTheWholeFileRewritesIt() throws Exception {
        // Here the server ignores the resume and answers 200 with all 5000 bytes. The file must be
        // rewritten from the start; appending would leave 7000 bytes and fail the array
        // comparison.
        final byte[] b = bytes(5000);
        final ContentPackage pkg = pkg("issue", false, item("b.bin", 5000));
        final File file = new File(storage.getPackageDirectory(pkg), "b.bin");
        FileUtils.writeByteArrayToFile(file, Arrays.copyOf(b, 2000));
        server.enqueue(new MockResponse().setBody(new Buffer().write(b)));

        service.startDownload(storage, pkg);
        await(() -> events.has("postProcessingFinished issue"));

        assertArrayEquals(b, FileUtils.readFileToByteArray(file));
        assertEquals(Integer.valueOf(100), events.lastPercent.get("issue"));
    }

    @Test
    public void notEnoughSpaceFailsBeforeAnyRequest() throws Exception {
        // Registering the root again leaves 1 available block, 4096 bytes, against a package of
        // 3000 plus 5000 declared bytes.
        ShadowStatFs.registerStats(folder.getRoot(), 1000, 1, 1); // 4 096 bytes free

        service.startDownload(storage, pkg("issue", false, item("a.bin", 3000), item("b.bin", 5000)));
        await(() -> events.errors.containsKey("issue"));

        final Exception error = events.errors.get("issue");
        // The listener receives a DownloadException whose cause carries the required byte count.
        assertTrue(error instanceof DownloadException);
        assertEquals(16800L, ((NotEnoughSpaceException) error.getCause()).getRequired());
        // Zero requests shows that the space check runs before any network call.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void httpErrorsReachListenersAsTypedCauses() throws Exception {
        // The dispatcher answers each path with its own status, so "/402" gets 402. Package id and
        // item name are both the code, which keys the errors by code.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(final RecordedRequest request) {
                return new MockResponse().setResponseCode(Integer.parseInt(request.getPath().substring(1)));
            }
        });
        for (final String code : new String[] {"402", "403", "404"}) {
            service.startDownload(storage, pkg(code, false, item(code, 100)));
        }
        // The three downloads fail independently, and the test waits until all three errors have
        // arrived.
        await(() -> events.errors.size() == 3);

        assertTrue(events.errors.get("402").getCause() instanceof PaymentRequiredException);
        assertTrue(events.errors.get("403").getCause() instanceof ForbiddenException);
        assertTrue(events.errors.get("404").getCause() instanceof FileNotFoundException);
        // no post-processing follows a failed download, so the wake lock goes with the last one
        await(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void stopAllCancelsQueuedAndInterruptsRunningDownloadsKeepingPartialFiles() throws Exception {
        // At 4096 bytes per 100 ms, a 100 000-byte body takes about 2.5 s, so p1 and p2 are still
        // transferring when everything is stopped.
        final byte[] body = bytes(100_000);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(final RecordedRequest request) {
                return new MockResponse().setBody(new Buffer().write(body))
                        .throttleBody(4096, 100, TimeUnit.MILLISECONDS);
            }
        });
        // Priority pool has two threads, so p3 waits in the priority queue.
        for (final String id : new String[] {"p1", "p2", "p3"}) {
            // The priority flag is passed as preview(true) in pkg.
            service.startDownload(storage, pkg(id, true, item(id + ".bin", 100_000)));
        }
        // Once p1 and p2 have started, both pool threads are busy and p3 is left in the queue.
        await(() -> events.has("started p1") && events.has("started p2"));

        // The queued package should be reported as cancelled and the running ones as interrupted.
        service.stopAllDownloads();
        await(() -> events.has("cancelled p3") && events.has("interrupted p1")
                && events.has("interrupted p2"));

        // A 300 ms pause followed by an idle gives any late start or finish time to show up before
        // the negative checks.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(events.has("started p3"));
        assertFalse(events.has("finished p1"));
        // A length strictly between 0 and 100 000 shows that the bytes written before the
        // interrupt were kept.
        final long partial = new File(storage.getPackageDirectory("p1", 1), "p1.bin").length();
        assertTrue(partial > 0 && partial < 100_000);
    }

    /**
     * Id and name are both the file name, and the URL is the server path "/name"; the declared
     * size feeds the space check and the skip decision.
     */
    private ContentItem item(final String name, final long size) {
        return ContentItem.builder().id(name).name(name).url(server.url("/" + name).toString())
                .size(size).build();
    }

    /**
     * The version is always 1, matching getPackageDirectory("p1", 1) in the stop test.
     */
    private static ContentPackage pkg(final String id, final boolean priority, final ContentItem... items) {
        final ContentPackage.ContentPackageBuilder builder =
                ContentPackage.builder().id(id).version(1).preview(priority);
        for (final ContentItem item : items) {
            builder.addContentItem(item);
        }
        return builder.build();
    }

    /**
     * i * 31 is truncated to a byte, for example 9 * 31 = 279 becomes 23, giving a varied pattern
     * that shows data written at the wrong offset.
     */
    private static byte[] bytes(final int size) {
        final byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 31);
        }
        return data;
    }

    /**
     * Runs the main looper, where the service delivers its notifications, until the condition
     * holds.
     */
    private void await(final BooleanSupplier condition) throws InterruptedException {
        // The deadline is 15 s; on timeout the error message carries the event log for diagnosis.
        final long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("Timed out; events: " + events.log);
    }

    /**
     * Each callback logs "<event> <package id>", which has() matches exactly. lastPercent keeps
     * the latest download percent for each id, and errors keeps the exception for each id.
     */
    private static class Recorder implements ContentListener {
        final List<String> log = new CopyOnWriteArrayList<>();
        final Map<String, Integer> lastPercent = new ConcurrentHashMap<>();
        final Map<String, Exception> errors = new ConcurrentHashMap<>();

        boolean has(final String event) {
            return log.contains(event);
        }

        @Override
        public void onDownloadQueued(final ContentPackage p) {
            log.add("queued " + p.getId());
        }

        @Override
        public void onDownloadStarted(final ContentPackage p) {
            log.add("started " + p.getId());
        }

        @Override
        public void onDownloadProgress(final ContentPackage p, final int percent, final long speed,
                final long estimatedRemaining) {
            log.add("progress " + p.getId() + " " + percent);
            lastPercent.put(p.getId(), percent);
        }

        @Override
        public void onDownloadFinished(final ContentPackage p) {
            log.add("finished " + p.getId());
        }

        /**
         * Post-processing progress is not recorded; only its finish is.
         */
        @Override
        public void onPostProcessingProgress(final ContentPackage p, final int percent, final long speed,
                final long estimatedRemaining) {
        }

        @Override
        public void onPostProcessingFinished(final ContentPackage p) {
            log.add("postProcessingFinished " + p.getId());
        }

        @Override
        public void onError(final ContentPackage p, final Exception e) {
            log.add("error " + p.getId());
            errors.put(p.getId(), e);
        }

        @Override
        public void onDownloadCancelled(final ContentPackage p) {
            log.add("cancelled " + p.getId());
        }

        @Override
        public void onDownloadInterrupted(final ContentPackage p, final int percent) {
            log.add("interrupted " + p.getId());
        }
    }
}
