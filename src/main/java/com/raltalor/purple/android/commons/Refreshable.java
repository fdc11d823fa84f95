package com.raltalor.purple.android.commons;

/**
 * Marks a screen that reloads its content by itself when the data behind it changes.
 */
public interface Refreshable {
}
