package com.raltalor.purple.android.kiosk.purple;

/**
 * Bus event: the user's subscription purchases have changed.
 */
public class SubscriptionsUpdatedEvent {
}
