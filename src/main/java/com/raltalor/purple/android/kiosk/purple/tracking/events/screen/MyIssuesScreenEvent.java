package com.raltalor.purple.android.kiosk.purple.tracking.events.screen;

/**
 * Tracking event: the kiosk's "My Issues" screen shown.
 */
public class MyIssuesScreenEvent {
}
