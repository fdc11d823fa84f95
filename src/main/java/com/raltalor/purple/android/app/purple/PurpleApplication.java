package com.raltalor.purple.android.app.purple;

import android.app.Application;

import com.raltalor.purple.android.app.purple.kiosk.KioskApplication;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskContext;

/**
 * The app's Application: it builds the app graph, creates the one action-URL handler, loads the
 * app menu and starts the kiosk.
 */
public class PurpleApplication extends Application implements HasPurpleApplicationComponent, KioskApplication {

    private PurpleApplicationComponent component;

    @Override
    public void onCreate() {
        super.onCreate();
        component = DaggerPurpleApplicationComponent.builder().application(this).build();
        // The handler registers itself; the component holds the only instance.
        component.actionUrlHandler();
        // The menu registers for resource updates in its constructor, so it comes first.
        // The kiosk's search (SearchFragment) is offered at the top of the menu.
        component.appMenuManager().setSearchEnabled(true);
        component.appResourcesManager().updateResources();
        ((PurpleKioskContext) component.kiosk()).initialize();
    }

    @Override
    public PurpleApplicationComponent getApplicationComponent() {
        return component;
    }

    @Override
    public KioskConfig getKiosk() {
        return component.kiosk();
    }
}
