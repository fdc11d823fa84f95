package com.raltalor.purple.android.kiosk.purple.model;

/**
 * How the reader shows an issue's table of contents; "list" or "grid" in the kiosk XML and the
 * database.
 */
public enum TocStyle {
    LIST("list"),
    GRID("grid");

    private final String value;

    TocStyle(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Null for null or an unknown value.
     */
    public static TocStyle fromValue(final String value) {
        for (final TocStyle style : values()) {
            if (style.value.equals(value)) {
                return style;
            }
        }
        return null;
    }
}
