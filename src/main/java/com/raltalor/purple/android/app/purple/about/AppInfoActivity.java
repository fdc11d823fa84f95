/*
 * Fills the About screen's text view with the app name and the installed version name, using the
 * about_version format string.
 */
package com.raltalor.purple.android.app.purple.about;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.app.purple.PurpleBaseActivity;
import com.raltalor.purple.android.app.purple.R;

/**
 * The About screen: the app's name and version.
 */
public class AppInfoActivity extends PurpleBaseActivity {

    public static Intent createIntent(final Context context) {
        return new Intent(context, AppInfoActivity.class);
    }

    @Override
    protected void performInjection(final PurpleActivityComponent component) {
        component.inject(this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate found the activity already finishing, so no layout is set and no text
        // is filled.
        if (shouldSkipContent()) {
            return;
        }
        setContentView(R.layout.activity_app_info);
        setToolbarTitle(R.string.about);
        ((TextView) findViewById(R.id.txt_app_version)).setText(getString(R.string.about_version, getString(R.string.app_name), versionName()));
    }

    /**
     * A missing version name or an unknown package both give an empty string, so the format string
     * gets "" in place of null.
     */
    private String versionName() {
        try {
            final String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (final PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
