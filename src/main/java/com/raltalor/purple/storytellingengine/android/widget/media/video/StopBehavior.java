package com.raltalor.purple.storytellingengine.android.widget.media.video;

/**
 * Attribute {@code stopBehavior} of a video: what happens when it stops playing.
 */
public enum StopBehavior {

    PAUSE("pause"),
    STOP("stop");

    private final String value;

    StopBehavior(final String value) {
        this.value = value;
    }

    /**
     * The constant written as the given value in the stage XML (case is ignored); PAUSE for null or an unknown value.
     */
    public static StopBehavior fromValue(final String value) {
        for (final StopBehavior constant : values()) {
            if (constant.value.equalsIgnoreCase(value)) {
                return constant;
            }
        }
        return PAUSE;
    }
}
