package com.raltalor.purple.android.app.menu;

/**
 * The app menu as the screens see it: they mark their entry active, hide entries through
 * filter handlers and ask for the menu to be refreshed.
 */
public interface MenuManager {

    /**
     * @return the entry whose action URL equals the given one ignoring case, or null
     */
    AppMenuEntry getMenuEntryForTargetUrl(String targetUrl);

    /**
     * Marks the entry for the URL as the active one (none if no entry has the URL).
     */
    void setActiveMenuEntry(String targetUrl);

    void addFilterHandler(FilterHandler filterHandler);

    void removeFilterHandler(FilterHandler filterHandler);

    void setCurrentIssueGroupVisible(boolean visible);

    void setCurrentIssueItemActive();

    void setSearchEnabled(boolean searchEnabled);

    /**
     * Applies the filter handlers to the menu again.
     */
    void refreshAppMenu();

    interface FilterHandler {

        /**
         * @return true to hide the entry
         */
        boolean filterAppMenuEntry(AppMenuEntry appMenuEntry);
    }
}
