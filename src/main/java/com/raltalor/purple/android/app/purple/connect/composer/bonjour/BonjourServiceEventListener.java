package com.raltalor.purple.android.app.purple.connect.composer.bonjour;

import javax.jmdns.ServiceInfo;

/**
 * Told about each resolved Bonjour service; called on a discovery thread, not the main thread.
 */
public interface BonjourServiceEventListener {

    void handleServiceAdded(ServiceInfo serviceInfo);
}
