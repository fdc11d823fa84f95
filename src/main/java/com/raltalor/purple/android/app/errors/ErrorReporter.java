package com.raltalor.purple.android.app.errors;

/**
 * Reports errors that the app recovers from, so they can be followed up.
 */
public interface ErrorReporter {

    void report(Exception error);

    /**
     * A resource file that could not be loaded.
     */
    class ResourceLoadError extends Exception {

        public ResourceLoadError(final String resourceName, final Throwable cause) {
            super("Could not load resource " + resourceName, cause);
        }
    }
}
