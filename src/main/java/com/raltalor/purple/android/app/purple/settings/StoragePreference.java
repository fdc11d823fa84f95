/*
 * Injects a ContentManager, then writes the available space at the current storage path, formatted
 * as a readable file size, into the summary.
 */
package com.raltalor.purple.android.app.purple.settings;

import android.content.Context;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.preference.Preference;

import com.raltalor.purple.android.app.purple.HasPurpleActivityComponent;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.StoragePath;

/**
 * Shows where downloaded content is stored and the space left there.
 */
public class StoragePreference extends Preference {

    public ContentManager contentManager;

    public StoragePreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        ((HasPurpleActivityComponent) context).getPurpleActivityComponent().inject(this);
        // The summary is computed once, at construction, and is not refreshed afterwards.
        final StoragePath path = contentManager.getStoragePath();
        setSummary(context.getString(R.string.settings_storage_summary,
                Formatter.formatFileSize(context, contentManager.getAvailableSpace(path))));
    }
}
