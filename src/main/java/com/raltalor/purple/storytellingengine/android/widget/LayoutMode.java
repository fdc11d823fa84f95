package com.raltalor.purple.storytellingengine.android.widget;

/**
 * Attribute {@code layoutMode} of a widget.
 */
public enum LayoutMode {

    FIXED("fixed"),
    RESPONSIVE("responsive");

    private final String value;

    LayoutMode(final String value) {
        this.value = value;
    }

    /**
     * The constant written as the given value in the stage XML (case is ignored); FIXED for null or an unknown value.
     */
    public static LayoutMode parse(final String value) {
        for (final LayoutMode constant : values()) {
            if (constant.value.equalsIgnoreCase(value)) {
                return constant;
            }
        }
        return FIXED;
    }
}
