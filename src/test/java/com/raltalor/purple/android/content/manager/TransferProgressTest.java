/*
 * TransferProgress measures bytes read against a total, counting bytes already present as an
 * offset. ProgressInputStream feeds its reads into it and reports percent, speed and remaining
 * time to a callback. In the first test 3000 of 8000 bytes are present and 1000 more are read, so
 * (3000 + 1000) / 8000 gives 50 percent, while getBytesRead counts only the 1000 new bytes. In the
 * second test 500 bytes are read on top of 500 present out of 1000.
 */
package com.raltalor.purple.android.content.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TransferProgressTest {

    @Test
    public void percentSpeedAndRemainingTimeCountTheResumeOffset() throws Exception {
        final long before = System.currentTimeMillis();
        // The first argument is the bytes already on disk and the second the total, as the 50
        // percent result shows.
        final TransferProgress progress = new TransferProgress(3000, 8000);
        progress.addBytes(250);
        Thread.sleep(300);
        progress.addBytes(750);
        // Adding -1, the end-of-stream value of read, leaves the byte count at 1000.
        progress.addBytes(-1);
        final long speed = progress.getSpeed();
        final long elapsed = System.currentTimeMillis() - before;

        assertEquals(50, progress.getPercent());
        assertEquals(1000, progress.getBytesRead());
        // 1 000 bytes in 300 to `elapsed` ms, not rounded down to whole bytes per millisecond.
        assertTrue("speed " + speed, speed >= 1000 * 1000 / elapsed && speed <= 1000 * 1000 / 300);
        // 8000 - 4000 = 4000 bytes remain, divided by the speed in bytes per second.
        assertEquals(4000 / speed, progress.getEstimatedRemaining());
        // Before any bytes have been added, the estimate is -1.
        assertEquals(-1, new TransferProgress(100).getEstimatedRemaining());
    }

    @Test
    public void progressStreamReportsTheEndOfStream() throws Exception {
        final List<Integer> percents = new ArrayList<>();
        final TransferProgress progress = new TransferProgress(500, 1000);
        try (ProgressInputStream in = new ProgressInputStream(
                new ByteArrayInputStream(new byte[500]), progress,
                (percent, speed, remaining) -> percents.add(percent))) {
            final byte[] buffer = new byte[128];
            while (in.read(buffer, 0, buffer.length) != -1) {
                // reads the whole stream
            }
        }
        assertEquals(500, progress.getBytesRead());
        // Reads of 128, 128, 128 and 116 bytes produce exactly one report, at 100, when the stream
        // ends.
        assertEquals(List.of(100), percents);
    }
}
