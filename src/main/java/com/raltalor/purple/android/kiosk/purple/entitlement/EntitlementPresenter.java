package com.raltalor.purple.android.kiosk.purple.entitlement;

/**
 * Presenter of the entitlement screen. Only the kiosk graph names it so far: it presents nothing yet.
 */
public class EntitlementPresenter {
}
