package com.raltalor.purple.android.app.purple.menu;

/**
 * The menu item that opens the settings screen.
 */
public class SettingsMenuItem extends MenuItem {

    public SettingsMenuItem() {
        super("purple://app/settings/open");
    }
}
