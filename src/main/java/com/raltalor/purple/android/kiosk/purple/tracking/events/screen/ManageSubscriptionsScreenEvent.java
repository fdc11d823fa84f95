package com.raltalor.purple.android.kiosk.purple.tracking.events.screen;

/**
 * Tracking event: the screen for managing subscriptions shown.
 */
public class ManageSubscriptionsScreenEvent {
}
