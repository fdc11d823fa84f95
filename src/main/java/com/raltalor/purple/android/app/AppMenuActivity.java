package com.raltalor.purple.android.app;

/**
 * An Activity that shows the app menu (e.g. in a drawer) and can close it.
 */
public interface AppMenuActivity {

    void closeAppMenu();
}
