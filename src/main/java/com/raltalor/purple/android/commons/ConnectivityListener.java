package com.raltalor.purple.android.commons;

/**
 * Told by {@link AppContext} when the network comes up or changes type, and when it is gone.
 */
public interface ConnectivityListener {

    void onNetworkTypeChanged(NetworkType networkType);

    void onNetworkLost();
}
