package com.raltalor.purple.android.app.purple.splash;

import android.content.Intent;
import android.os.Bundle;

import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.app.purple.kiosk.PurpleKioskActivity;
import com.raltalor.purple.android.app.purple.PurpleBaseActivity;

/**
 * The start screen that links are routed to: it opens the kiosk with the link and closes.
 */
public class SplashActivity extends PurpleBaseActivity {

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
        startActivity(new Intent(this, PurpleKioskActivity.class).setData(getIntent().getData()));
        finish();
    }
}
