package com.raltalor.purple.android.app.purple.menu;

/**
 * Tells the app menu whether a user is logged in.
 */
public interface UserManager {

    boolean isUserLoggedIn();
}
