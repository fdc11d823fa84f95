package com.raltalor.purple.android.app.purple.menu;

import com.raltalor.purple.android.app.menu.AppMenuEntry;

/**
 * A menu item for an {@link AppMenuEntry}; its URL is the entry's action URL.
 */
abstract class EntryItem extends MenuItem {

    private final AppMenuEntry menuEntry;

    EntryItem(final AppMenuEntry menuEntry) {
        super(menuEntry.getActionUrl());
        this.menuEntry = menuEntry;
    }

    public AppMenuEntry getMenuEntry() {
        return menuEntry;
    }
}
