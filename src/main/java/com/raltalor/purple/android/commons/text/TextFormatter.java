package com.raltalor.purple.android.commons.text;

import android.os.Build;
import android.text.Html;

/**
 * Turns text with HTML markup, such as the highlighted hits of a search excerpt, into styled
 * text.
 */
public final class TextFormatter {

    private TextFormatter() {
    }

    /**
     * Null gives empty text.
     */
    @SuppressWarnings("deprecation")
    public static CharSequence format(final String text) {
        if (text == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(text);
    }
}
