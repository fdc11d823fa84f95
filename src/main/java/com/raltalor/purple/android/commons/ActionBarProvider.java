package com.raltalor.purple.android.commons;

import com.raltalor.purple.android.app.actionbar.ActionBarConfig;

/**
 * A screen that tells its host how to set up the action bar. Null leaves the action bar as it is.
 */
public interface ActionBarProvider {

    ActionBarConfig getActionBarConfig();
}
