package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.errors.ErrorReporter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reports the errors the app recovers from to the log.
 */
public class LoggingErrorReporter implements ErrorReporter {

    private static final Logger LOGGER = LoggerFactory.getLogger(LoggingErrorReporter.class);

    @Override
    public void report(final Exception error) {
        LOGGER.error("Reported error: {}", error.getMessage(), error);
    }
}
