package com.raltalor.purple.android.kiosk;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.RoleManager;
import com.raltalor.purple.android.app.menu.MenuManager;
import com.raltalor.purple.android.kiosk.purple.LoginRequest;

/**
 * The kiosk's view of the app: the services it uses and the navigation it asks for.
 */
public interface KioskConfig {

    /**
     * Null when the app does not track kiosk events.
     */
    KioskEventPublisher getEventPublisher();

    /**
     * Null when the app has no user roles.
     */
    RoleManager getRoleManager();

    /**
     * Null when the app has no menu.
     */
    MenuManager getMenuManager();

    ActionUrlManager getActionUrlManager();

    void showLogin(LoginRequest loginRequest);

    /**
     * Shows the fragment in the host's content container.
     */
    void showFragment(Fragment fragment);

    /**
     * Opens an issue in the reader.
     */
    void openIssue(String id, int revision, String name, Bundle readerArguments);
}
