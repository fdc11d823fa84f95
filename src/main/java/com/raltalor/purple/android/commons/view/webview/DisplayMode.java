package com.raltalor.purple.android.commons.view.webview;

import java.util.Locale;

/**
 * How HTML content is shown: embedded in the screen's layout, or modal over it.
 */
public enum DisplayMode {
    EMBEDDED,
    MODAL;

    /**
     * Reads a name as written by toString(), in any case. Null or an unknown name gives
     * EMBEDDED.
     */
    public static DisplayMode parse(final String value) {
        if (value != null) {
            for (final DisplayMode mode : values()) {
                if (mode.name().equals(value.toUpperCase(Locale.US))) {
                    return mode;
                }
            }
        }
        return EMBEDDED;
    }
}
