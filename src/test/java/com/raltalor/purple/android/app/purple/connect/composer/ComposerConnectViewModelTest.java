/*
 * Builds ComposerConnectViewModel through the _Factory classes, with FakeNetwork as the AppContext
 * for both the view model and ConnectivityLiveData. It then observes the live data forever and
 * records every state. FakeNetwork's flags change before each listener call, so whatever the live
 * data reads when notified already shows the new network. Removing the observer at the end must
 * also take the listener out of FakeNetwork.
 */
package com.raltalor.purple.android.app.purple.connect.composer;

import android.arch.lifecycle.Observer;

import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.commons.ConnectivityListener;
import com.raltalor.purple.android.commons.NetworkType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Wi-Fi gate of Composer Connect: the view model's connectivity follows the network, and only
 * Wi-Fi lets the screen show the composer list.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposerConnectViewModelTest {

    private final FakeNetwork network = new FakeNetwork();

    @Test
    public void connectivityFollowsWifiMobileAndOffline() {
        final ComposerViewModelFactory factory = new ComposerViewModelFactory(
                ComposerConnectViewModel_Factory.create(() -> network, ConnectivityLiveData_Factory.create(() -> network)));
        final ConnectivityLiveData connectivity = factory.create(ComposerConnectViewModel.class).connectivity();
        final List<ConnectivityLiveData.ConnectivityState> states = new ArrayList<>();
        final Observer<ConnectivityLiveData.ConnectivityState> observer = states::add;
        // Set before observing, so the first state emitted on observe is Wifi.
        network.wifi = true;
        network.available = true;

        // Observing starts the live data, which registers the listener that listeners.get(0)
        // relies on below.
        connectivity.observeForever(observer);
        network.wifi = false;
        network.listeners.get(0).onNetworkTypeChanged(NetworkType.MOBILE);
        network.available = false;
        network.listeners.get(0).onNetworkLost();
        // Removing the only observer makes the live data unregister, which the last assertion
        // checks.
        connectivity.removeObserver(observer);

        // Three states: Wifi on observe, Mobile after the type change, Offline after the loss.
        assertEquals(3, states.size());
        assertEquals(ConnectivityLiveData.ConnectivityState.Wifi, states.get(0));
        assertEquals(ConnectivityLiveData.ConnectivityState.Mobile, states.get(1));
        assertEquals(ConnectivityLiveData.ConnectivityState.Offline, states.get(2));
        assertTrue("listener removed when nobody observes", network.listeners.isEmpty());
    }

    /**
     * Answers from two plain flags and keeps registrations in a list, so the test can call
     * listeners and see their removal.
     */
    private static final class FakeNetwork implements AppContext {
        boolean wifi;
        boolean available;
        final List<ConnectivityListener> listeners = new ArrayList<>();

        @Override
        public boolean isNetworkAvailable() {
            return available;
        }

        @Override
        public boolean isWifiConnected() {
            return wifi;
        }

        @Override
        public void addConnectivityListener(final ConnectivityListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeConnectivityListener(final ConnectivityListener listener) {
            listeners.remove(listener);
        }
    }
}
