package com.raltalor.purple.android.kiosk.purple.tracking.events.screen;

/**
 * Tracking event: the kiosk's screen with the issues of all publications shown.
 */
public class AllPublicationsScreenEvent {
}
