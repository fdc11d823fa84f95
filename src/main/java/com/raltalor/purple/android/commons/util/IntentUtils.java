package com.raltalor.purple.android.commons.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Starting activities from an Activity.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * Opens the URL in the app that handles it, usually the browser.
     *
     * @throws ActivityNotFoundException when no installed app handles the URL
     */
    public static void openUrl(final Activity activity, final String url) throws ActivityNotFoundException {
        startActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void startActivity(final Activity activity, final Intent intent) {
        activity.startActivity(intent);
    }
}
