package com.raltalor.purple.storytellingengine.android.widget.popup;

/**
 * Attribute {@code fullscreenMode} of a popup.
 */
public enum FullscreenMode {

    OFF("off"),
    FIT("fit"),
    FILL_TO_WIDTH("fillToWidth");

    private final String value;

    FullscreenMode(final String value) {
        this.value = value;
    }

    /**
     * The constant written as the given value in the stage XML (case is ignored); OFF for null or an unknown value.
     */
    public static FullscreenMode parse(final String value) {
        for (final FullscreenMode constant : values()) {
            if (constant.value.equalsIgnoreCase(value)) {
                return constant;
            }
        }
        return OFF;
    }
}
