package com.raltalor.purple.android.app.purple.menu;

/**
 * An item of the app menu list. Its URL is the action URL the item stands for, if any; the menu
 * selects items by it.
 */
public abstract class MenuItem {

    private final String url;

    protected MenuItem(final String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
