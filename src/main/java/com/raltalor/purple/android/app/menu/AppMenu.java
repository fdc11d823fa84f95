package com.raltalor.purple.android.app.menu;

import java.util.List;

/**
 * The app menu: its entries between the header (the name of an image among the app resources)
 * and the footer text of the menu file; either may be null.
 */
public class AppMenu {

    private final String header;
    private final List<AppMenuEntry> entries;
    private final String footer;

    public AppMenu(final String header, final List<AppMenuEntry> entries, final String footer) {
        this.header = header;
        this.entries = entries;
        this.footer = footer;
    }

    public String getHeader() {
        return header;
    }

    public List<AppMenuEntry> getEntries() {
        return entries;
    }

    public String getFooter() {
        return footer;
    }
}
