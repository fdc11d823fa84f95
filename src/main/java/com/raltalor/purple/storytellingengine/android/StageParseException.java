package com.raltalor.purple.storytellingengine.android;

/**
 * A stage file that cannot be read or is not well-formed XML.
 */
public class StageParseException extends Exception {

    public StageParseException(final Exception cause) {
        super(cause);
    }
}
