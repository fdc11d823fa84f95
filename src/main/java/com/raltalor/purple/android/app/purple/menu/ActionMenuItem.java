package com.raltalor.purple.android.app.purple.menu;

import com.raltalor.purple.android.app.menu.AppMenuEntry;

/**
 * An item of a menu entry: it runs the entry's action URL and hands the entry's label along.
 */
public class ActionMenuItem extends EntryItem {

    public ActionMenuItem(final AppMenuEntry menuEntry) {
        super(menuEntry);
    }
}
