package com.raltalor.purple.android.app.purple;

import android.support.v4.app.Fragment;

/**
 * The screen shown for dynamic HTML content that is not downloaded yet.
 */
public final class DynamicContentLoader {

    private DynamicContentLoader() {
    }

    public static Fragment createFragment() {
        return PhoneAppHelper.MessageFragment.newInstance(R.string.dynamic_content_not_available);
    }
}
