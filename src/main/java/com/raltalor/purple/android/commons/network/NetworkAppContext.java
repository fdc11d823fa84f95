package com.raltalor.purple.android.commons.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.commons.ConnectivityListener;
import com.raltalor.purple.android.commons.NetworkType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link AppContext} over the ConnectivityManager. The state is read from the manager on every
 * query. Listeners are fed by a connectivity broadcast receiver, registered on the application
 * context while at least one listener is added, so an instance without listeners holds no
 * receiver.
 */
public class NetworkAppContext implements AppContext {

    private static final Logger LOG = LoggerFactory.getLogger(NetworkAppContext.class);

    private final Context context;

    private final ConnectivityManager connectivityManager;

    private final List<ConnectivityListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Last type told to the listeners, null while offline. A broadcast that does not change it
     * reaches no listener.
     */
    private NetworkType lastNetworkType;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            onConnectivityChanged();
        }
    };

    public NetworkAppContext(final Context context, final ConnectivityManager connectivityManager) {
        this.context = context.getApplicationContext();
        this.connectivityManager = connectivityManager;
    }

    @Override
    public boolean isNetworkAvailable() {
        final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public boolean isWifiConnected() {
        return getNetworkType() == NetworkType.WIFI;
    }

    @Override
    public synchronized void addConnectivityListener(final ConnectivityListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (listeners.size() == 1) {
            lastNetworkType = getNetworkType();
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public synchronized void removeConnectivityListener(final ConnectivityListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * Type of the connected active network, or null when there is none.
     */
    private NetworkType getNetworkType() {
        final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return null;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.MOBILE;
            default:
                return NetworkType.OTHER;
        }
    }

    private void onConnectivityChanged() {
        final NetworkType networkType = getNetworkType();
        synchronized (this) {
            if (networkType == lastNetworkType) {
                return;
            }
            lastNetworkType = networkType;
        }
        LOG.debug("onConnectivityChanged[networkType={}]", networkType);
        for (final ConnectivityListener listener : listeners) {
            if (networkType == null) {
                listener.onNetworkLost();
            } else {
                listener.onNetworkTypeChanged(networkType);
            }
        }
    }
}
