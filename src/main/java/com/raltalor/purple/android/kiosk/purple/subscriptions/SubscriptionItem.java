/*
 * A Subscription subtype that adds no fields or methods.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions;

import com.raltalor.purple.android.kiosk.purple.model.entities.Subscription;

public class SubscriptionItem extends Subscription {
}
