package com.raltalor.purple.android.app.purple.menu;

/**
 * The menu item that opens the app information screen.
 */
public class AboutMenuItem extends MenuItem {

    public AboutMenuItem() {
        super("purple://app/information/open");
    }
}
