/*
 * Hosts SettingsFragment under a toolbar titled Settings. The fragment is added once, on a fresh
 * start, into the window's content view.
 */
package com.raltalor.purple.android.app.purple.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.app.purple.PurpleBaseActivity;
import com.raltalor.purple.android.app.purple.R;

/**
 * The settings screen ({@link SettingsFragment}).
 */
public class SettingsActivity extends PurpleBaseActivity {

    public static Intent createIntent(final Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    @Override
    protected void performInjection(final PurpleActivityComponent component) {
        component.inject(this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldSkipContent()) {
            return;
        }
        setToolbarTitle(R.string.settings);
        if (savedInstanceState == null) {
            // The platform fragment manager is used because SettingsFragment is a platform
            // PreferenceFragment. On restore the fragment is recreated by the manager, so it is
            // not added again.
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }
}
