package com.raltalor.purple.android.commons;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class LongTaskTest {

    @Test
    public void taskCancelledWhileRunningEndsInOnCancelledNotOnSuccess() throws Exception {
        final List<String> calls = new ArrayList<>();
        final LongTask task = new LongTask() {
            @Override
            public Object call() {
                cancel(false);
                return 1L;
            }

            @Override
            protected void onPreExecute() {
                calls.add("pre");
            }

            @Override
            protected void onSuccess(final Object result) {
                calls.add("success");
            }

            @Override
            protected void onCancelled() {
                calls.add("cancelled");
            }

            @Override
            protected void onFinally() {
                calls.add("finally");
            }
        };
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        task.executeOnExecutor(executor);
        executor.shutdown();
        executor.awaitTermination(5, TimeUnit.SECONDS);

        assertEquals(List.of("pre", "cancelled", "finally"), calls);
    }
}
