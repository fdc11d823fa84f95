/*
 * Tracking here only writes each event and user property to the log at info level.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.tracking.TrackingManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The app's tracking: events and user properties go to the log.
 */
public class LoggingTrackingManager implements TrackingManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(LoggingTrackingManager.class);

    @Override
    public void track(final Object event) {
        // The logger renders the event through its toString.
        LOGGER.info("Track {}", event);
    }

    @Override
    public void setUserProperty(final String name, final boolean value) {
        LOGGER.info("User property {}={}", name, value);
    }
}
