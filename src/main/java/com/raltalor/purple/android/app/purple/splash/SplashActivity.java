package com.raltalor.purple.android.app.purple.splash;

import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.app.purple.PurpleBaseActivity;

/**
 * The app's start screen (the launcher activity). Its start-up routing is part of the start of
 * the app, not written here yet.
 */
public class SplashActivity extends PurpleBaseActivity {

    @Override
    protected void performInjection(final PurpleActivityComponent component) {
        component.inject(this);
    }
}
