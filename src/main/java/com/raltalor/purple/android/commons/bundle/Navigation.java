package com.raltalor.purple.android.commons.bundle;

/**
 * The navigation of an app menu, as read from the menu definition and turned into menu entries.
 */
public class Navigation {
}
