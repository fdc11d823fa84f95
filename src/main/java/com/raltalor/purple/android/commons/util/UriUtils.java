package com.raltalor.purple.android.commons.util;

import android.net.Uri;

public final class UriUtils {

    private UriUtils() {
    }

    /**
     * The decoded value of the query parameter, or defaultValue when the URI does not have it.
     */
    public static String getQueryParameter(final Uri uri, final String name, final String defaultValue) {
        final String value = uri.getQueryParameter(name);
        return value != null ? value : defaultValue;
    }
}
