package com.raltalor.purple.android.kiosk.purple;

/**
 * Whether the user must still choose a category before the kiosk is loaded.
 */
public enum CategorySelectionStatus {
    NEEDED,
    NOT_NEEDED,
    DONE
}
