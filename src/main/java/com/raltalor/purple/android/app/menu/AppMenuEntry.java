package com.raltalor.purple.android.app.menu;

/**
 * An entry of the app menu: the text shown in the menu, the label of the screen it opens, and
 * the action URL it runs.
 */
public class AppMenuEntry {

    private final String title;
    private final String label;
    private final String actionUrl;

    public AppMenuEntry(final String title, final String label, final String actionUrl) {
        this.title = title;
        this.label = label;
        this.actionUrl = actionUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    @Override
    public String toString() {
        return "AppMenuEntry[title=" + title + ", actionUrl=" + actionUrl + "]";
    }
}
