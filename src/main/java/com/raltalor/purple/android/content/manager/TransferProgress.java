package com.raltalor.purple.android.content.manager;

/**
 * Helper class for updating about the progress on downloads and/or uploads.
 */
public class TransferProgress {

    private long bytesRead;

    /**
     * Bytes already present before this transfer. They count toward percent and remaining bytes,
     * but not toward speed or getBytesRead.
     */
    private final long offset;

    private final long startTime;

    private long lastUpdateTime;

    private final long totalSize;

    /**
     * Creates a new progress update handler.
     *
     * @param totalSize the total size of the transfer
     */
    public TransferProgress(long totalSize) {
        this(0, totalSize);
    }

    /**
     * Creates a new progress update handler.
     *
     * @param offset    offset for where the update should be based on (resume)
     * @param totalSize the total size of the transfer
     */
    public TransferProgress(long offset, long totalSize) {
        this.offset = offset;
        startTime = System.currentTimeMillis();
        lastUpdateTime = startTime;
        this.totalSize = totalSize;
    }

    /**
     * Adds a number of transferred bytes.
     *
     * @param nBytes bytes transferred within the last transferred data block
     */
    public void addBytes(long nBytes) {
        if (nBytes > 0) {
            bytesRead += nBytes;
        }
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Gets the last update time.
     *
     * @return the last update time
     */
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Gets the current transfer speed.
     *
     * @return the speed in bytes per seconds
     */
    public long getSpeed() {
        final long time = System.currentTimeMillis() - startTime;
        // Scaled before the division. Example: 1 500 bytes in 1 000 ms gives 1 500 bytes per second.
        return time > 0 ? bytesRead * 1000 / time : 0;
    }

    /**
     * Gets the estimated amount of time that the transfer will take till its end.
     *
     * @return the remaining time in seconds or {@code -1} if unknown
     */
    public long getEstimatedRemaining() {
        final long remainingBytes =
                totalSize - bytesRead - offset;
        final long speed = getSpeed();
        // Example: 6 000 remaining bytes at 1 000 bytes per second gives 6 seconds. A speed of 0
        // gives -1.
        return speed > 0 ? remainingBytes / speed : -1;
    }

    /**
     * Gets the value representing the progress in percent.
     *
     * @return the progress as percentage
     */
    public int getPercent() {
        // Example: offset 3 000 plus 1 000 read out of 8 000 total gives 50. An unknown total (0,
        // all sizes unknown) gives 0.
        return totalSize > 0 ? (int) ((bytesRead + offset) * 100 / totalSize) : 0;
    }

    /**
     * Gets the amount of bytes that have been transferred through this handler, without the
     * offset.
     *
     * @return the amount of bytes
     */
    public long getBytesRead() {
        return bytesRead;
    }

}
