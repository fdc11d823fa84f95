package com.raltalor.purple.android.app.purple.connect.composer.bonjour;

/**
 * Discovers composers in the local Wi-Fi network over Bonjour and tells the attached listeners
 * about each one found.
 */
public interface BonjourAndroidService {

    void startDiscovery();

    /**
     * @param clearServices true also forgets the services found so far
     */
    void stopDiscovery(boolean clearServices);

    /**
     * A newly attached listener is told about every service found so far.
     */
    void attachBonjourListener(BonjourServiceEventListener bonjourListener);

    void detachBonjourListener(BonjourServiceEventListener bonjourListener);
}
