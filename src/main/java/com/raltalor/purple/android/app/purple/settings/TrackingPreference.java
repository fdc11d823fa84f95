package com.raltalor.purple.android.app.purple.settings;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

import com.raltalor.purple.android.app.purple.HasPurpleActivityComponent;
import com.raltalor.purple.android.app.tracking.TrackingManager;

/**
 * The user's choice whether usage is tracked; the choice is stored under the preference's key and
 * passed to the tracking as the user property "TRACKING_ENABLED".
 */
public class TrackingPreference extends SwitchPreference {

    public TrackingManager trackingManager;

    public TrackingPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        ((HasPurpleActivityComponent) context).getPurpleActivityComponent().inject(this);
        setOnPreferenceChangeListener((preference, newValue) -> {
            trackingManager.setUserProperty("TRACKING_ENABLED", (Boolean) newValue);
            return true;
        });
    }
}
