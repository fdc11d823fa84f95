/*
 * Checks that NetworkAppContext turns connectivity broadcasts into listener calls. Each change
 * swaps the shadow ConnectivityManager's active network, broadcasts CONNECTIVITY_ACTION and idles
 * the main looper so the receiver runs. The listener appends events in the order they arrive. The
 * expected list says: a mobile disconnect gives "lost", a switch to wifi gives WIFI, a repeat of
 * the same wifi state gives nothing, and nothing arrives after the listener is removed.
 */
package com.raltalor.purple.android.commons.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.raltalor.purple.android.commons.ConnectivityListener;
import com.raltalor.purple.android.commons.NetworkType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkAppContextTest {

    @Test
    public void connectivityChangesReachTheListenerUntilItIsRemoved() {
        final Application app = RuntimeEnvironment.getApplication();
        final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set before the context is built, so the starting state is a
        // connected mobile network and the first change is a loss.
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, true));
        final NetworkAppContext appContext = new NetworkAppContext(app, cm);
        final List<Object> events = new ArrayList<>();
        final ConnectivityListener listener = new ConnectivityListener() {
            @Override
            public void onNetworkTypeChanged(final NetworkType networkType) {
                events.add(networkType);
            }

            @Override
            public void onNetworkLost() {
                events.add("lost");
            }
        };
        appContext.addConnectivityListener(listener);

        // A disconnect gives onNetworkLost, not a type change, which is why "lost" is the first
        // event.
        change(app, cm, network(ConnectivityManager.TYPE_MOBILE, false));
        assertFalse(appContext.isNetworkAvailable());
        change(app, cm, network(ConnectivityManager.TYPE_WIFI, true));
        assertTrue(appContext.isWifiConnected());
        // same state again: no event
        change(app, cm, network(ConnectivityManager.TYPE_WIFI, true));
        appContext.removeConnectivityListener(listener);
        // This reconnect happens after removal; the final list holding only two events proves it
        // reached no one.
        change(app, cm, network(ConnectivityManager.TYPE_MOBILE, true));

        assertEquals(List.of("lost", NetworkType.WIFI), events);
    }

    private static NetworkInfo network(final int type, final boolean connected) {
        // Both the detailed state and the state follow the connected flag; the subtype is 0 and
        // the network is marked available.
        return ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /**
     * The new network info must be set before the broadcast so that the receiver reads it; the
     * idle then delivers the broadcast on the main looper.
     */
    private static void change(final Application app, final ConnectivityManager cm, final NetworkInfo info) {
        shadowOf(cm).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
