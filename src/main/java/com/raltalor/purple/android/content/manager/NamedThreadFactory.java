package com.raltalor.purple.android.content.manager;

import java.util.concurrent.ThreadFactory;

/**
 * Custom thread factory that set a name and uses priority {@link Thread#MIN_PRIORITY}
 */
class NamedThreadFactory implements ThreadFactory {

    private final String name;

    NamedThreadFactory(String name) {
        this.name = name;

    }

    @Override
    public Thread newThread(Runnable r) {
        final Thread thread = new Thread(r, getName());
        // Every thread runs at minimum priority. getName() is called once per thread, so
        // subclasses can vary the name.
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }

    protected String getName() {
        return name;
    }
}
