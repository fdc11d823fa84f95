/*
 * Stand-in for async-otto's AsyncBus (not served here): an Otto Bus, handed on to the real
 * com.squareup:otto, whose post may be called from any thread and delivers on the main thread.
 */
package com.squareup.otto;

import android.os.Handler;
import android.os.Looper;

import de.psdev.asyncotto.EventBus;

public class AsyncBus extends Bus implements EventBus {

    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public AsyncBus(String identifier) {
        super(ThreadEnforcer.ANY, identifier);
    }

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            mainThread.post(() -> super.post(event));
        }
    }
}
