package com.raltalor.purple.storytellingengine.android.widget.action;

/**
 * Action {@code openFile}: shows a file of the content in an in-app browser or outside the app. It
 * has the same settings as {@link STOpenWebUrlAction}.
 */
public class STOpenFileAction extends STOpenWebUrlAction {
}
