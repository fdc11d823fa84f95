package com.raltalor.purple.android.content.manager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wrapper for {@link BufferedInputStream} that updates a {@link ProgressListener} about download
 * progress.
 */
public class ProgressInputStream extends BufferedInputStream {

    /**
     * Interface definition for a callback to be invoked to update progress.
     */
    public interface ProgressListener {

        /**
         * Callback to update the current progress.
         *
         * @param percent  current progress as a percentage
         * @param speed    current speed
         * @param estimatedRemaining estimated remaining time in seconds
         */
        void onProgress(int percent, long speed, long estimatedRemaining);
    }

    private final TransferProgress stats;

    /**
     * Starts at construction time, so the first callback comes after more than one second of
     * reading, or at end of stream.
     */
    private long lastUpdate = System.currentTimeMillis();

    private final ProgressListener listener;

    /**
     * Creates new InputStream, passes the base stream to
     * {@link BufferedInputStream#BufferedInputStream(InputStream)}
     *
     * @param in          base input stream
     * @param downloadTransfer download transfer object to receive updates on progress
     * @param listener    listener for the progress updates
     */
    public ProgressInputStream(InputStream in, final TransferProgress downloadTransfer,
            final ProgressListener listener) {
        super(in);
        this.listener = listener;
        stats = downloadTransfer;
    }

    @Override
    public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
        final int read = super.read(buffer, offset, length);
        updateProgress(read);
        return read;
    }

    private void updateProgress(final int read) {
        final boolean done = read == -1;
        if (!done) {
            // The -1 returned at end of stream is not counted as bytes.
            stats.addBytes(read);
        }

        // At most one callback per second, except at end of stream, which always reports. Example:
        // reads at 400 ms and 900 ms are silent; a read at 1 200 ms reports.
        if (stats.getLastUpdateTime() - lastUpdate > 1000 || done) {
            lastUpdate = stats.getLastUpdateTime();
            listener.onProgress(stats.getPercent(), stats.getSpeed(),
                    stats.getEstimatedRemaining());
        }
    }
}
