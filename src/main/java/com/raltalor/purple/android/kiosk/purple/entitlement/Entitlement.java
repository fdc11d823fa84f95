package com.raltalor.purple.android.kiosk.purple.entitlement;

/**
 * Presenter of one entitlement item. Only the kiosk graph names it so far: it presents nothing yet.
 */
public class Entitlement {
}
