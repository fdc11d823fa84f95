package com.raltalor.purple.android.kiosk;

/**
 * Receives the kiosk's tracking events.
 */
public interface KioskEventPublisher {

    void publish(Object event);
}
