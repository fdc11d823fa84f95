package com.raltalor.purple.android.app;

import android.support.v4.app.Fragment;
import android.view.View;

import com.raltalor.purple.android.app.bookmark.BookmarkItem;

/**
 * An Activity that shows the app's screens as fragments below its toolbar.
 */
public interface FragmentHostActivity {

    /**
     * Shows the fragment as the current screen.
     */
    void showFragment(Fragment fragment);

    View getToolbarView();

    /**
     * Opens the issue page the bookmark points to.
     */
    void openBookmark(BookmarkItem bookmark);
}
