/*
 * Runs as a bound Android service that downloads content packages item by item over HTTP into a
 * storage path. Each finished package then goes to a single-threaded post-processing step, which
 * runs the package processor and records the resulting files with the content manager.
 * startDownload parks a ContentDownloadTask in a queue map keyed by package id and submits it to a
 * normal or priority pool; the task moves itself into activeDownloads when it runs, and on success
 * it queues a PostProcessingTask that passes through queuedPostProcessing and
 * activePostProcessing. These five shared maps drive both duplicate detection and lock release: a
 * wake lock and a Wi-Fi lock are taken when tasks start and dropped by releaseUnneededLocks once
 * the relevant maps drain. Every listener callback goes through a notifier that posts it to the
 * main thread.
 */
package com.raltalor.purple.android.content.manager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.google.common.collect.Lists;
import com.google.common.io.Files;
import com.raltalor.purple.android.commons.ConnectivityListener;
import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.commons.LongTask;
import com.raltalor.purple.android.commons.ManagedTask;
import com.raltalor.purple.android.commons.NetworkType;
import com.raltalor.purple.android.commons.network.NetworkAppContext;
import com.raltalor.purple.android.content.ContentItem;
import com.raltalor.purple.android.content.ContentListener;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.DownloadException;
import com.raltalor.purple.android.content.ForbiddenException;
import com.raltalor.purple.android.content.ListenerRegistry;
import com.raltalor.purple.android.content.NotEnoughSpaceException;
import com.raltalor.purple.android.content.PackageProcessor;
import com.raltalor.purple.android.content.PaymentRequiredException;
import com.raltalor.purple.android.content.StoragePath;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AndroidDownloadService extends Service
        implements ConnectivityListener, DownloadServiceApi {

    /**
     * Service binder for a {@link AndroidDownloadService} service.
     */
    public static class DownloadBinder extends Binder {

        private final DownloadServiceApi mService;

        /**
         * Creates a new binder for the given service.
         *
         * @param service the service used in the binder
         */
        public DownloadBinder(DownloadServiceApi service) {
            mService = service;
        }

        /**
         * Gets the service of the binder.
         *
         * @return the service
         */
        public DownloadServiceApi getService() {
            return mService;
        }

    }

    /**
     * Gets the download service intent.
     *
     * @param context the context
     */
    public static Intent createIntent(final Context context) {
        return new Intent(context, AndroidDownloadService.class);
    }

    static final Logger LOG = LoggerFactory.getLogger(AndroidDownloadService.class);

    /**
     * Every bind returns this same binder, whose getService hands callers this service instance
     * through DownloadServiceApi.
     */
    private final IBinder binder = new DownloadBinder(this);

    /**
     * Keyed by content package id. startDownload puts a task into one of the two queue maps; when
     * the task begins running it removes itself from both and enters activeDownloads.
     * isQueuedOrRunning checks all three maps.
     */
    final Map<String, ContentDownloadTask> queuedDownloads = new ConcurrentHashMap<>();
    final Map<String, ContentDownloadTask> queuedPriorityDownloads = new ConcurrentHashMap<>();
    final Map<String, ContentDownloadTask> activeDownloads = new ConcurrentHashMap<>();

    /**
     * Post-processing tasks wait here from handleDownloaded until beforeExecute moves them to
     * activePostProcessing, and onFinally removes them. releaseUnneededLocks keeps the wake lock
     * while either map is non-empty.
     */
    final Map<String, PostProcessingTask> queuedPostProcessing = new ConcurrentHashMap<>();
    final Map<String, PostProcessingTask> activePostProcessing = new ConcurrentHashMap<>();

    /**
     * Created in onCreate and shut down in onDestroy.
     */
    private ExecutorService downloadExecutor;
    private ExecutorService priorityDownloadExecutor;
    private ExecutorService postProcessingExecutor;
    private PowerManager powerManager;
    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;
    private ListenerRegistry listenerRegistry;
    /**
     * Wraps listenerRegistry so that callbacks fired on worker threads reach registered listeners
     * on the main thread.
     */
    ContentListener notifier;
    private PowerManager.WakeLock wakeLock;
    private WifiManager.WifiLock wifiLock;

    ContentManager contentManager;

    /**
     * Registers this service as a connectivity listener in onCreate; both connectivity callbacks
     * below do nothing.
     */
    private AppContext networkMonitor;

    /**
     * Downloads the contents of a content package.
     */
    private class ContentDownloadTask extends LongTask {

        private final ContentPackage contentPackage;

        private final PackageProcessor processor;

        /**
         * Running byte total across all items of the package, including bytes already on disk that
         * were skipped or resumed. It is the task result and also feeds the interrupted
         * percentage.
         */
        private long downloadedBytes;

        private final StoragePath storagePath;

        /**
         * Set only once the task has left its queue and is not cancelled; onCancelled uses it to
         * tell a download cancelled before it started from one interrupted midway.
         */
        private boolean started;

        /**
         * Read once at construction and used as the total for every item's TransferProgress, so
         * percentages cover the whole package rather than a single file.
         */
        protected final long packageSize;

        protected ContentDownloadTask(final StoragePath storagePath, final ContentPackage pkg,
                final PackageProcessor processor) {
            this.storagePath = storagePath;
            this.contentPackage = pkg;
            this.processor = processor;
            this.packageSize = contentPackage.getSize();
        }

        @Override
        protected void onSuccess(final Object result) {
            // The result is the Long that downloadPackage returns through call.
            handleDownloaded((Long) result);
        }

        @Override
        public Object call() throws Exception {
            return downloadPackage();
        }

        @Override
        protected void onPreExecute() {
            LOG.debug("onPreExecute contentPackage={}", contentPackage);
            // Both are released by releaseUnneededLocks once no other task needs them, and in
            // onDestroy.
            acquireWakeLock();
            acquireWifiLock();
        }

        public Long downloadPackage() throws Exception {
            final String contentPackageId = contentPackage.getId();
            // The task must find itself in one of the queue maps, and it removes itself from both.
            // Another task under the same id, or no entry at all, throws IllegalStateException
            // before anything is downloaded.
            final ContentDownloadTask queuedTask = queuedDownloads.remove(contentPackageId);
            if (queuedTask != null && queuedTask != this) {
                throw new IllegalStateException("Queued task is not the current task");
            }
            final ContentDownloadTask queuedPriorityTask =
                    queuedPriorityDownloads.remove(contentPackageId);
            if (queuedPriorityTask != null && queuedPriorityTask != this) {
                throw new IllegalStateException("Queued task is not the current task");
            }
            if (queuedTask == null && queuedPriorityTask == null) {
                throw new IllegalStateException("No queued task found");
            }
            // A cancellation that lands between queueing and this point returns 0 and leaves
            // started false.
            if (isCancelled()) {
                return downloadedBytes;
            }
            started = true;
            // From here on, stopDownload finds the task in activeDownloads and cancels it in place
            // rather than as a queued task.
            activeDownloads.put(contentPackageId, this);
            notifier.onDownloadStarted(contentPackage);

            // Requires a little over twice the package size to be free. For example, a 100 000 000
            // byte package needs 210 000 000 bytes; the cast truncates any fraction.
            final long requiredSize = (long) (contentPackage.getSize() * 2.1);
            long availableSize = contentManager.getAvailableSpace(storagePath);

            if (requiredSize > availableSize) {
                throw new NotEnoughSpaceException(requiredSize, availableSize);
            }

            LOG.debug("call contentPackage={}", contentPackage);
            // Reset so that each run counts from zero; downloadContent adds to this total for each
            // item.
            downloadedBytes = 0L;

            // Items download one after another in the package's order. Cancellation is checked
            // here only after an item returns, while the byte loop inside downloadContent checks
            // it after each buffer.
            for (final ContentItem content : contentPackage.getContents()) {
                LOG.debug("PackageContent download started for {}", content);
                downloadContent(contentPackage, content);
                if (isCancelled()) {
                    LOG.debug("PackageContent download cancelled for {}", content);
                    break;
                } else {
                    LOG.debug("PackageContent download finished for {}", content);
                }
            }
            LOG.debug("call returns");
            return downloadedBytes;
        }

        /**
         * The post-processing task is put in the map before execute so that beforeExecute finds
         * this exact task there. onDownloadFinished is posted only after that task has been handed
         * to its executor.
         */
        protected void handleDownloaded(final Long downloadedBytesCount) {
            LOG.debug("onSuccess[downloadedBytesCount={}] contentPackage={}",
                    downloadedBytesCount, contentPackage);
            final PostProcessingTask postProcessingTask = new PostProcessingTask(storagePath,
                    contentPackage, processor);
            queuedPostProcessing.put(contentPackage.getId(), postProcessingTask);
            postProcessingTask.withExecutor(postProcessingExecutor).execute();
            notifier.onDownloadFinished(contentPackage);
        }

        @Override
        protected void onException(final Exception e)
                throws RuntimeException {
            LOG.error("Error during download of contentPackage {}: {}", contentPackage,
                    e.getMessage(), e);
            // Listeners receive a DownloadException built from the original exception, not the
            // exception itself.
            notifier.onError(contentPackage, new DownloadException(e));
        }


        @Override
        protected void onCancelled() {
            LOG.debug("onCancelled[mDownloadedByteCount={}] mContentPackage={}", downloadedBytes,
                    contentPackage);
            final String contentPackageId = contentPackage.getId();
            activeDownloads.remove(contentPackageId);

            // cancelled before package download was started
            if (!started) {
                notifier.onDownloadCancelled(contentPackage);

                // cancelled during package download: report the progress reached so far
            } else {
                final long totalSize = contentPackage.getSize();
                // Example: with 2 500 of 10 000 bytes downloaded, onDownloadInterrupted receives
                // 25.
                notifier.onDownloadInterrupted(contentPackage, percent(downloadedBytes, totalSize));
            }
        }

        private int percent(final long count, final long total) {
            // A zero total returns 0 instead of dividing by zero. Integer division truncates, so
            // 999 of 1 000 gives 99.
            return total == 0 ? 0 : (int) (count * 100 / total);
        }

        @Override
        protected void onFinally() throws RuntimeException {
            LOG.debug("onFinally contentPackage={}", contentPackage);
            // The id leaves activeDownloads before releaseUnneededLocks runs, so this task no
            // longer counts as needing the Wi-Fi lock.
            activeDownloads.remove(contentPackage.getId());
            releaseUnneededLocks();
        }

        public void cancelDownload() {
            // The running download reacts through its isCancelled checks, after the current buffer
            // write in the byte loop and after the current item in the package loop.
            cancel(false);
        }

        private long downloadContent(final ContentPackage contentPackage,
                final ContentItem content) throws IOException {
            final String url = content.getUrl();

            // Creates the package folder on demand; an existing folder or a successful mkdirs lets
            // the download go on, otherwise it throws IOException.
            final File packageDir = storagePath.getPackageDirectory(contentPackage);
            if (!packageDir.isDirectory() && !packageDir.mkdirs()) {
                throw new IOException("Cannot create content package folder: " + packageDir);
            }
            final File contentFile = new File(packageDir, content.getFileName());

            // length() returns 0 for a missing file, so the size checks below also cover files
            // that do not exist yet.
            final long contentFileSize = contentFile.length();
            final long expectedSize = content.getSize();
            final boolean expectedSizeUnknown = expectedSize == -1;
            final boolean contentFileNotEmpty = contentFileSize > 0L;
            final boolean isContentFileComplete = contentFileSize == expectedSize;
            // An item whose file already has exactly its known size is only counted, not
            // requested. For example, a 5 000 byte file with expected size 5 000 adds 5 000 to the
            // total. A size of -1 means unknown, and such an item is always downloaded again.
            if (contentFile.exists() && contentFileNotEmpty && isContentFileComplete
                    && !expectedSizeUnknown) {
                downloadedBytes += contentFileSize;
                return downloadedBytes;
            }

            HttpURLConnection connection = null;
            InputStream inputStream = null;
            OutputStream outputStream = null;
            TransferProgress downloadStats;
            try {
                boolean resume = false;
                final URI source = URI.create(url);
                connection = (HttpURLConnection) source.toURL().openConnection();
                // The connect and the read each give up after 20 seconds with an IOException,
                // which is handled below.
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                // Asks the server to close the connection after this response instead of keeping
                // it open for reuse.
                connection.setRequestProperty("Connection", "close");

                // Example: with 3 000 of 5 000 bytes on disk, this sends "Range: bytes=3000-" and
                // appends the 206 answer to the file. A file at or above the expected size is not
                // resumed; resume stays false and the file is rewritten from byte 0.
                if (contentFile.exists() && contentFileNotEmpty
                        && contentFileSize < expectedSize && !expectedSizeUnknown) {
                    LOG.debug("Resuming download of package content {} from byte count {}", content,
                            contentFileSize);
                    resume = true;
                    final String resumeHeader =
                            String.format("bytes=%d-", contentFileSize);
                    connection.addRequestProperty("Range", resumeHeader);
                    // Bytes already on disk count toward the package total before any new byte
                    // arrives.
                    downloadedBytes = contentFileSize + downloadedBytes;
                }
                // The offset makes the percentage include earlier items and resumed bytes. For
                // example, an offset of 3 000 against a total of 10 000 starts at 30 percent.
                downloadStats = new TransferProgress(downloadedBytes, packageSize);
                connection.connect();
                final int responseCode = connection.getResponseCode();
                // A 200 answer to a range request is the whole file: it is written from byte 0,
                // and the bytes on disk no longer count.
                if (resume && responseCode == HttpURLConnection.HTTP_OK) {
                    resume = false;
                    downloadedBytes -= contentFileSize;
                    downloadStats = new TransferProgress(downloadedBytes, packageSize);
                }
                switch (responseCode) {
                    case HttpURLConnection.HTTP_OK:
                    case HttpURLConnection.HTTP_PARTIAL:
                        // Each read updates downloadStats and reports progress to the notifier
                        // about once a second at most, plus once at the end of the stream.
                        inputStream = new ProgressInputStream(connection.getInputStream(),
                                downloadStats, (percent, speed, estimatedRemaining) -> {
                            notifier.onDownloadProgress(contentPackage, percent, speed,
                                    estimatedRemaining);
                        });

                        outputStream =
                                new BufferedOutputStream(new FileOutputStream(contentFile, resume));
                        final byte[] buf = new byte[4096];
                        int read;
                        while ((read = inputStream.read(buf)) != -1) {
                            outputStream.write(buf, 0, read);
                            // A cancelled task stops after writing the current chunk. The partial
                            // file stays on disk, and a later download resumes it with a Range
                            // request when the item's size is known.
                            if (isCancelled()) {
                                break;
                            }
                        }
                        break;
                    // Bad request and not found become FileNotFoundException carrying the status
                    // text. 402 and 403 get their own exception types, and any other status
                    // becomes an IOException.
                    case HttpURLConnection.HTTP_BAD_REQUEST:
                    case HttpURLConnection.HTTP_NOT_FOUND:
                        throw new FileNotFoundException(
                                String.format("%s %s", responseCode, connection.getResponseMessage())
                        );
                    case HttpURLConnection.HTTP_PAYMENT_REQUIRED:
                        throw new PaymentRequiredException();
                    case HttpURLConnection.HTTP_FORBIDDEN:
                        throw new ForbiddenException();
                    default:
                        throw new IOException(
                                String.format("Unknown response code: %s %s", responseCode,
                                        connection.getResponseMessage()));
                }
            } catch (final IOException e) {
                // Files of unknown size are deleted after an I/O failure, because the resume
                // branch needs a known size. Files with a known size are kept so a later attempt
                // can resume from their length.
                if (expectedSizeUnknown) {
                    org.apache.commons.io.FileUtils.deleteQuietly(contentFile);
                }
                throw e;
            } finally {
                // Flushing before closing gets buffered bytes into the file even when the loop
                // ended by cancellation or an exception. closeQuietly still runs if flush throws.
                if (null != outputStream) {
                    try {
                        outputStream.flush();
                    } finally {
                        org.apache.commons.io.IOUtils.closeQuietly(outputStream);
                    }
                }
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
                    org.apache.commons.io.IOUtils.closeQuietly(inputStream);
                    if (null != connection) {
                        connection.disconnect();
                    }
                }
            }

            // Adds only the bytes read in this transfer, since bytes already on disk were added
            // before the request. For example, 3 000 resumed plus 2 000 read adds 5 000 in total.
            downloadedBytes += downloadStats.getBytesRead();

            return downloadedBytes;
        }

    }

    /**
     * Processes a downloaded content package and registers its files.
     */
    private class PostProcessingTask extends ManagedTask {

        private final StoragePath storagePath;

        final ContentPackage contentPackage;

        private final PackageProcessor processor;

        PostProcessingTask(final StoragePath storagePath, final ContentPackage contentPackage,
                final PackageProcessor processor) {
            this.storagePath = storagePath;
            this.contentPackage = contentPackage;
            this.processor = processor;
        }

        @Override
        protected void onSuccess(final Object result) throws Exception {
            // The result is the file list returned by processPackage.
            handleSuccess((List<File>) result);
        }

        @Override
        public Object call() throws Exception {
            return processPackage();
        }

        @Override
        protected void beforeExecute() throws Exception {
            LOG.debug("onPreExecute contentPackage={}", contentPackage);
            // Only the wake lock is taken here, not the Wi-Fi lock.
            acquireWakeLock();
            final String contentPackageId = contentPackage.getId();
            final PostProcessingTask postProcessingTask = queuedPostProcessing
                    .remove(contentPackageId);
            // handleDownloaded must have put this exact task in queuedPostProcessing first;
            // otherwise IllegalStateException is thrown before processing starts.
            if (postProcessingTask != this) {
                throw new IllegalStateException("Queued task is not the current task");
            }
            activePostProcessing.put(contentPackageId, postProcessingTask);
        }

        public List<File> processPackage() throws Exception {
            LOG.debug("call contentPackage={}", contentPackage);
            final String contentPackageId = contentPackage.getId();
            final int version = contentPackage.getVersion();
            final File packageDir = storagePath.getPackageDirectory(contentPackageId, version);
            // A null processor skips processing, but the files are still listed and recorded.
            if (null != processor) {
                processor.process(contentPackage, packageDir, notifier);
            }
            // Lists the package folder itself first, then every file and subfolder beneath it,
            // depth first.
            final List<File> files =
                    Lists.newArrayList(Files.fileTraverser().depthFirstPreOrder(packageDir));
            contentManager.updatePackageFiles(storagePath, contentPackage, files);
            return files;
        }

        protected void handleSuccess(final List<File> files)
                throws Exception {
            LOG.debug("onSuccess contentPackage={}", contentPackage);
            notifier.onPostProcessingFinished(contentPackage);
        }

        @Override
        protected void onException(final Exception e)
                throws RuntimeException {
            LOG.warn("onException[e={}] contentPackage={}", e, contentPackage, e);
            notifier.onError(contentPackage, e);
        }

        @Override
        protected void onFinally() throws RuntimeException {
            LOG.debug("onFinally contentPackage={}", contentPackage);
            final String contentPackageId = contentPackage.getId();
            // Clears every map that can hold this id, the download maps included, before deciding
            // which locks to release.
            queuedDownloads.remove(contentPackageId);
            activeDownloads.remove(contentPackageId);
            activePostProcessing.remove(contentPackageId);
            releaseUnneededLocks();
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Up to two normal and two priority downloads run at once, on numbered threads at minimum
        // priority. Post-processing handles one package at a time on a default thread.
        downloadExecutor = Executors
                .newFixedThreadPool(2, new NumberedThreadFactory("DownloadThread"));
        priorityDownloadExecutor = Executors
                .newFixedThreadPool(2, new NumberedThreadFactory("PriorityDownloadThread"));
        postProcessingExecutor = Executors.newSingleThreadExecutor();

        final Context appContext = getApplicationContext();
        powerManager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
        wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        connectivityManager =
                (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        contentManager = ContentManager.getInstance(getApplication());
        listenerRegistry = new ListenerRegistry();
        notifier = new MainThreadDownloadListener(listenerRegistry);
        networkMonitor = new NetworkAppContext(AndroidDownloadService.this, connectivityManager);
        networkMonitor.addConnectivityListener(this);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // Not sticky: the system does not restart the service after killing it. Work arrives only
        // through bound calls such as startDownload.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        // Returning true asks the system to call onRebind when clients bind again.
        return true;
    }

    @Override
    public void onDestroy() {
        // shutdown rejects new submissions but lets queued and running tasks finish, while both
        // locks are released immediately.
        downloadExecutor.shutdown();
        priorityDownloadExecutor.shutdown();
        postProcessingExecutor.shutdown();
        releaseWakeLock();
        releaseWifiLock();
        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startDownload(final StoragePath storagePath, final ContentPackage contentPackage) {
        // A package already in a queue or in activeDownloads is ignored rather than queued
        // twice.
        if (isDownloadActive(contentPackage)) {
            LOG.warn("Ignoring download request for content package {}", contentPackage);
            return;
        }
        final String contentPackageId = contentPackage.getId();
        // The processor is read once here and kept by the task and by its later post-processing
        // task.
        final PackageProcessor packageProcessor = contentManager.getPackageProcessor();
        final ContentDownloadTask task =
                new ContentDownloadTask(storagePath, contentPackage, packageProcessor);
        final ExecutorService executor;
        // Priority packages use their own queue map and pool, so they do not wait behind normal
        // downloads.
        if (contentPackage.isPriority()) {
            queuedPriorityDownloads.put(contentPackageId, task);
            executor = priorityDownloadExecutor;
        } else {
            queuedDownloads.put(contentPackageId, task);
            executor = downloadExecutor;
        }
        notifier.onDownloadQueued(contentPackage);
        // onDownloadQueued is posted before the task is submitted to its pool.
        task.executeOnExecutor(executor);
    }

    @Override
    public void stopDownload(final String contentPackageId) {
        // Only the download maps count here, so a package in post-processing is reported as not
        // running and left alone.
        if (!isQueuedOrRunning(contentPackageId)) {
            LOG.warn("Cannot stop download for {}: no download running", contentPackageId);
            return;
        }
        // A running task is only told to cancel; this method sends no notification for it.
        if (activeDownloads.containsKey(contentPackageId)) {
            LOG.debug("Cancel running download for {}", contentPackageId);
            activeDownloads.get(contentPackageId).cancelDownload();
        } else if (queuedDownloads.containsKey(contentPackageId)
                || queuedPriorityDownloads.containsKey(contentPackageId)) {
            LOG.debug("Cancel queued download for {}", contentPackageId);
            // The task is taken out of whichever queue holds it, so downloadPackage no longer
            // finds it there.
            final ContentDownloadTask downloadTask = queuedDownloads.containsKey(contentPackageId)
                    ? queuedDownloads.remove(contentPackageId)
                    : queuedPriorityDownloads.remove(contentPackageId);
            // Queued tasks get onDownloadCancelled here directly, unlike running ones.
            downloadTask.cancelDownload();
            notifier.onDownloadCancelled(downloadTask.contentPackage);
            // A task cancelled in its queue never runs its onFinally.
            releaseUnneededLocks();
        } else {
            LOG.warn("No active download or queued post-processing found for content package with"
                    + " id {}", contentPackageId);
            if (activePostProcessing.containsKey(contentPackageId)) {
                LOG.warn("Active post-processing action found for content package with id {}, not"
                        + " cancelling", contentPackageId);
            }
        }
    }

    @Override
    public void addListener(final ContentListener listener) {
        listenerRegistry.addListener(listener);
    }

    @Override
    public void removeListener(final ContentListener listener) {
        listenerRegistry.removeListener(listener);
    }

    @Override
    public void stopAllDownloads() {
        LOG.debug("stopAllDownloads");
        {
            // copy set because of concurrent modifications
            final Set<String> queuedSet = new LinkedHashSet<>(queuedDownloads.keySet());
            // Queued ids from both maps are stopped before running ones, and an id found in both
            // maps is stopped only once.
            queuedSet.addAll(queuedPriorityDownloads.keySet());
            for (final String queued : queuedSet) {
                stopDownload(queued);
            }
        }
        {
            // copy set because of concurrent modifications
            final Set<String> runningSet = new LinkedHashSet<>(activeDownloads.keySet());
            for (final String running : runningSet) {
                stopDownload(running);
            }
        }
    }

    @Override
    public void onNetworkTypeChanged(final NetworkType networkType) {
        // network changes are not handled
    }

    @Override
    public void onNetworkLost() {

    }

    private boolean isDownloadActive(final ContentPackage contentPackage) {
        final String contentPackageId = contentPackage.getId();
        return isQueuedOrRunning(contentPackageId);
    }

    private boolean isQueuedOrRunning(final String contentPackageId) {
        return queuedDownloads.containsKey(contentPackageId) || activeDownloads.containsKey(
                contentPackageId) || queuedPriorityDownloads.containsKey(contentPackageId);
    }

    /**
     * Created once and acquired whenever it is not held, so downloads after a release hold it
     * again. Synchronized because download and post-processing threads call it concurrently.
     */
    synchronized void acquireWifiLock() {
        if (null == wifiLock) {
            wifiLock = wifiManager
                    .createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF,
                            "ContentPackageDownloadTaskWifiLock");
        }
        if (!wifiLock.isHeld()) {
            wifiLock.acquire();
        }
    }

    synchronized void releaseWifiLock() {
        if (null != wifiLock && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    /**
     * A partial wake lock keeps the CPU running while the screen is off; downloads and
     * post-processing both take it.
     */
    synchronized void acquireWakeLock() {
        if (null == wakeLock) {
            wakeLock = powerManager
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                            "AndroidDownloadServiceWakeLock");
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    synchronized void releaseWakeLock() {
        if (null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Releases the Wi-Fi lock once no download is queued or running, and the wake lock once no
     * post-processing is queued or running either.
     */
    synchronized void releaseUnneededLocks() {
        // Example: with no downloads left but one post-processing task still active, the Wi-Fi
        // lock is released and the wake lock is kept.
        if (queuedDownloads.isEmpty() && queuedPriorityDownloads.isEmpty()
                && activeDownloads.isEmpty()) {
            releaseWifiLock();
            if (queuedPostProcessing.isEmpty() && activePostProcessing.isEmpty()) {
                releaseWakeLock();
            }
        }
    }
}
