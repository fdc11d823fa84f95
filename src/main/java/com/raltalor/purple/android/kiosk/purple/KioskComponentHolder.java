package com.raltalor.purple.android.kiosk.purple;

/**
 * A kiosk context that keeps the kiosk's object graph.
 */
public interface KioskComponentHolder {

    PurpleKioskComponent getKioskComponent();
}
