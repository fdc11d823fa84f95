package com.raltalor.purple.android.commons;

import java.util.concurrent.ExecutorService;

/**
 * A background task run on a given executor: {@link #beforeExecute()}, then {@link #call()}, then
 * {@link #onSuccess(Object)} with its result. An exception from any of the three goes to
 * {@link #onException(Exception)}; {@link #onFinally()} always runs last. All of it runs on the
 * executor's thread.
 */
public abstract class ManagedTask {

    private ExecutorService executor;

    public abstract Object call() throws Exception;

    protected void beforeExecute() throws Exception {
    }

    protected void onSuccess(final Object result) throws Exception {
    }

    protected void onException(final Exception e) throws RuntimeException {
    }

    protected void onFinally() throws RuntimeException {
    }

    public ManagedTask withExecutor(final ExecutorService executor) {
        this.executor = executor;
        return this;
    }

    public void execute() {
        executor.execute(() -> {
            try {
                beforeExecute();
                onSuccess(call());
            } catch (final Exception e) {
                onException(e);
            } finally {
                onFinally();
            }
        });
    }
}
