/*
 * Loads the settings preference screen once the hosting activity's component has injected this
 * fragment.
 */
package com.raltalor.purple.android.app.purple.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.raltalor.purple.android.app.purple.HasPurpleActivityComponent;
import com.raltalor.purple.android.app.purple.R;

/**
 * The app's settings, from res/xml/settings.xml.
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onAttach(final Context context) {
        // The hosting context must implement HasPurpleActivityComponent, and injection here runs
        // before onCreate loads the preferences.
        super.onAttach(context);
        ((HasPurpleActivityComponent) context).getPurpleActivityComponent().inject(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
