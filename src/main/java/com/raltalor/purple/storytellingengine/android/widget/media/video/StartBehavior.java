package com.raltalor.purple.storytellingengine.android.widget.media.video;

/**
 * Attribute {@code startBehavior} of a video: what playing does when the video was played before.
 */
public enum StartBehavior {

    RESUME("resume"),
    RESTART("restart");

    private final String value;

    StartBehavior(final String value) {
        this.value = value;
    }

    /**
     * The constant written as the given value in the stage XML (case is ignored); RESUME for null or an unknown value.
     */
    public static StartBehavior fromValue(final String value) {
        for (final StartBehavior constant : values()) {
            if (constant.value.equalsIgnoreCase(value)) {
                return constant;
            }
        }
        return RESUME;
    }
}
