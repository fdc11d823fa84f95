package com.raltalor.purple.android.app.purple;

/**
 * Implemented by the activities that host the app's fragments and dialogs; they inject themselves
 * through the activity's component.
 */
public interface HasPurpleActivityComponent {

    PurpleActivityComponent getPurpleActivityComponent();
}
