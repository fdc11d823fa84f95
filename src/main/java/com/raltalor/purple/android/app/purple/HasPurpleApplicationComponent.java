package com.raltalor.purple.android.app.purple;

/**
 * Implemented by the Application, which owns the app graph.
 */
public interface HasPurpleApplicationComponent {

    PurpleApplicationComponent getApplicationComponent();
}
