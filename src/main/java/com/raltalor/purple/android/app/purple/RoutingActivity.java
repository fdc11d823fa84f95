package com.raltalor.purple.android.app.purple;

import android.content.Intent;
import android.os.Bundle;

import com.raltalor.purple.android.app.purple.splash.SplashActivity;

/**
 * Entry for links into the app: it hands the link (the intent's data) on to the app's start
 * screen and closes.
 */
public class RoutingActivity extends PurpleBaseActivity {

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
        startActivity(new Intent(this, SplashActivity.class)
                .setData(getIntent().getData())
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
