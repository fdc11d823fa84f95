package com.raltalor.purple.android.commons.util;

public final class MathUtils {

    private MathUtils() {
    }

    /**
     * The value limited to [min, max].
     */
    public static int clamp(final int min, final int max, final int value) {
        return Math.max(min, Math.min(max, value));
    }
}
