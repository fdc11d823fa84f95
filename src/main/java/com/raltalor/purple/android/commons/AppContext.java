package com.raltalor.purple.android.commons;

/**
 * The app's view of the network: whether it is online, whether that is over Wi-Fi, and who is
 * told when it changes.
 */
public interface AppContext {

    boolean isNetworkAvailable();

    boolean isWifiConnected();

    /**
     * Listeners are called on the main thread, each time the network type changes or the network
     * is lost.
     */
    void addConnectivityListener(ConnectivityListener listener);

    void removeConnectivityListener(ConnectivityListener listener);
}
