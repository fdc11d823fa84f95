package com.raltalor.purple.android.kiosk.purple.billing;

/**
 * Bus event: a purchase went through, so what the user owns has changed.
 */
public class PurchaseSuccessEvent {
}
