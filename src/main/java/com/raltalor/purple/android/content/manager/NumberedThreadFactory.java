package com.raltalor.purple.android.content.manager;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Custom thread factory that adds a running number to the thread name.
 */
class NumberedThreadFactory extends NamedThreadFactory {

    /**
     * Numbers start at 1 per factory, e.g. "DownloadThread #1", "DownloadThread #2".
     * Locale.ENGLISH keeps the digits ASCII on any device locale.
     */
    private final AtomicInteger counter = new AtomicInteger();

    NumberedThreadFactory(final String name) {
        super(name);
    }

    @Override
    protected String getName() {
        final String namePrefix = super.getName();
        return String.format(Locale.ENGLISH, "%s #%d",
                namePrefix, counter.incrementAndGet());
    }

}
