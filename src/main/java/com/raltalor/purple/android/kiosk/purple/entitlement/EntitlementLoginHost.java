/*
 * Implemented by a parent fragment that must hear when the entitlement login closes.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

public interface EntitlementLoginHost {

    void onLoginClosed();
}
