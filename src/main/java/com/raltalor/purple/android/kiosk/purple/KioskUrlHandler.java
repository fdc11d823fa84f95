package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.AppOptions;
import com.raltalor.purple.android.kiosk.KioskStorage;

/**
 * Handler of kiosk action URLs. Only the kiosk graph names it so far: it holds its injected services and handles nothing yet.
 */
public class KioskUrlHandler {

    ActionUrlManager actionUrlManager;

    KioskStorage kioskService;

    AppOptions appOptions;
}
