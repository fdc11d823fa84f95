package com.raltalor.purple.android.app.purple.kiosk;

import com.raltalor.purple.android.kiosk.KioskConfig;

/**
 * Implemented by the Application of a kiosk app: it holds the kiosk.
 */
public interface KioskApplication {

    KioskConfig getKiosk();
}
