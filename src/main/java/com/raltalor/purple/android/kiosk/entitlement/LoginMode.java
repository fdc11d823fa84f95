package com.raltalor.purple.android.kiosk.entitlement;

/**
 * Why the login is shown. Arguments store the ordinal, MANUAL_LOGIN (0) being the fallback, so the
 * order must stay.
 */
public enum LoginMode {
    MANUAL_LOGIN,
    APP_START_LOGIN,
    RELOGIN
}
