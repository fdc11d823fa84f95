package com.raltalor.purple.android.kiosk;

/**
 * The Activity that hosts the kiosk screens.
 */
public interface KioskActivity {

    KioskConfig getKioskContext();
}
