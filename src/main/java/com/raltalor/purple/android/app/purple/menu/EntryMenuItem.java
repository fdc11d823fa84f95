package com.raltalor.purple.android.app.purple.menu;

import com.raltalor.purple.android.app.menu.AppMenuEntry;

/**
 * The current-issue item: it runs the action URL of its entry.
 */
public class EntryMenuItem extends EntryItem {

    public EntryMenuItem(final AppMenuEntry menuEntry) {
        super(menuEntry);
    }
}
