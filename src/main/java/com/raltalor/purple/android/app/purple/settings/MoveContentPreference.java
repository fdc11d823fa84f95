package com.raltalor.purple.android.app.purple.settings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.raltalor.purple.android.app.purple.HasPurpleActivityComponent;

/**
 * Settings entry of the downloaded content (inject target of the activity component). No member
 * is called yet.
 */
public class MoveContentPreference extends Preference {

    public MoveContentPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        ((HasPurpleActivityComponent) context).getPurpleActivityComponent().inject(this);
    }
}
