package com.raltalor.purple.android.commons;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * A cancellable background task in the manner of AsyncTask. {@link #onPreExecute()} runs on the
 * thread that calls {@link #executeOnExecutor(ExecutorService)}; {@link #call()} and the
 * callbacks after it run on the executor's thread. After call() exactly one of
 * {@link #onSuccess(Object)}, {@link #onCancelled()} (when cancelled before call() ended) and
 * {@link #onException(Exception)} runs, then {@link #onFinally()}. A task cancelled before the
 * executor started it never runs, and none of its callbacks after onPreExecute are called.
 */
public abstract class LongTask {

    private volatile boolean cancelled;

    private Future<?> future;

    public abstract Object call() throws Exception;

    protected void onPreExecute() {
    }

    protected void onSuccess(final Object result) {
    }

    protected void onException(final Exception e) throws RuntimeException {
    }

    protected void onCancelled() {
    }

    protected void onFinally() throws RuntimeException {
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Marks the task cancelled; call() sees it through {@link #isCancelled()}. With mayInterrupt
     * the running thread is also interrupted.
     */
    public synchronized void cancel(final boolean mayInterrupt) {
        cancelled = true;
        if (future != null) {
            future.cancel(mayInterrupt);
        }
    }

    public synchronized void executeOnExecutor(final ExecutorService executor) {
        onPreExecute();
        future = executor.submit(this::run);
    }

    private void run() {
        try {
            final Object result = call();
            if (cancelled) {
                onCancelled();
            } else {
                onSuccess(result);
            }
        } catch (final Exception e) {
            if (cancelled) {
                onCancelled();
            } else {
                onException(e);
            }
        } finally {
            onFinally();
        }
    }
}
