package com.raltalor.purple.android.commons;

import android.app.Activity;
import android.content.Context;

/**
 * Gives a per-Activity graph the Activity as its Context, so views and dialogs built there use
 * the Activity's theme.
 */
public class ActivityContextModule {

    public Context provideContext(final Activity activity) {
        return activity;
    }
}
