/*
 * Runs BonjourAndroidServiceImpl under Robolectric with a TestApplication whose component comes
 * from a proxy. The test feeds the service JmDNS events by calling its serviceResolved and
 * serviceRemoved callbacks directly, with no network involved. Event wraps a ServiceInfo so the
 * callbacks see its type, name and info. The early listener ends with just the two resolutions.
 * The listener attached after Studio A's removal gets only Studio B replayed.
 */
package com.raltalor.purple.android.app.purple.connect.composer.bonjour;

import android.app.Application;

import com.raltalor.purple.android.app.purple.HasPurpleApplicationComponent;
import com.raltalor.purple.android.app.purple.PurpleApplicationComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;

import static org.junit.Assert.assertEquals;

/**
 * The discovery service hands every resolved composer to its listeners, and a listener attached
 * later gets the composers still announced.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BonjourAndroidServiceImplTest.TestApplication.class)
public class BonjourAndroidServiceImplTest {

    private static final String TYPE = "_purple-composer._tcp.local.";

    @Test
    public void resolvedServicesReachListenersAndAreReplayedToLateOnes() {
        final BonjourAndroidServiceImpl service = Robolectric.setupService(BonjourAndroidServiceImpl.class);
        final List<String> early = new ArrayList<>();
        final List<String> late = new ArrayList<>();
        service.attachBonjourListener(serviceInfo -> early.add(serviceInfo.getName()));

        service.serviceResolved(new Event(ServiceInfo.create(TYPE, "Studio A", 8091, "")));
        service.serviceResolved(new Event(ServiceInfo.create(TYPE, "Studio B", 8092, "")));
        // A new ServiceInfo with the same type, name and port; the late list shows it matched the
        // earlier Studio A.
        service.serviceRemoved(new Event(ServiceInfo.create(TYPE, "Studio A", 8091, "")));
        service.attachBonjourListener(serviceInfo -> late.add(serviceInfo.getName()));

        assertEquals("[Studio A, Studio B]", early.toString());
        assertEquals("[Studio B]", late.toString());
    }

    /**
     * Gives the service an application component without building the app's graph. Every method
     * called through the proxy returns null.
     */
    public static class TestApplication extends Application implements HasPurpleApplicationComponent {
        @Override
        public PurpleApplicationComponent getApplicationComponent() {
            return (PurpleApplicationComponent) Proxy.newProxyInstance(getClassLoader(),
                    new Class<?>[]{PurpleApplicationComponent.class}, (proxy, method, args) -> null);
        }
    }

    /**
     * Returns its ServiceInfo's type and name, the info itself, and no JmDNS instance.
     */
    private static final class Event extends ServiceEvent {
        private final ServiceInfo info;

        Event(final ServiceInfo info) {
            super(info);
            this.info = info;
        }

        @Override
        public JmDNS getDNS() {
            return null;
        }

        @Override
        public String getType() {
            return info.getType();
        }

        @Override
        public String getName() {
            return info.getName();
        }

        @Override
        public ServiceInfo getInfo() {
            return info;
        }

        /**
         * The copy wraps the same ServiceInfo.
         */
        @Override
        public ServiceEvent clone() {
            return new Event(info);
        }
    }
}
