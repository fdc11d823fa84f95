package com.raltalor.purple.android.app.actionbar;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * How the host shows its action bar for a screen: a title (null shows the app's label) and seven
 * display flags in the order the screens pass them. The first flag is false only where the
 * screen hides the bar (the modal login page); the callers give the others no names.
 */
public class ActionBarConfig {

    private final String title;
    private final boolean[] flags;

    public ActionBarConfig(final boolean flag1, final boolean flag2, final boolean flag3, final String title,
                           final boolean flag5, final boolean flag6, final boolean flag7, final boolean flag8) {
        this.title = title;
        this.flags = new boolean[]{flag1, flag2, flag3, flag5, flag6, flag7, flag8};
    }

    /**
     * Shows the host's action bar, or hides it when the first flag is false, with the title or,
     * for a null one, the app's label. It is the host's title, so the screen can set its own later.
     */
    public void applyTo(final AppCompatActivity host) {
        final ActionBar actionBar = host.getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        if (flags[0]) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
        host.setTitle(title != null ? title : host.getApplicationInfo().loadLabel(host.getPackageManager()));
    }
}
