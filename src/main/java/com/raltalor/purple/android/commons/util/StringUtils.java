package com.raltalor.purple.android.commons.util;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for a string with at least one non-whitespace character.
     */
    public static boolean isNotBlank(final String text) {
        return text != null && !text.trim().isEmpty();
    }
}
