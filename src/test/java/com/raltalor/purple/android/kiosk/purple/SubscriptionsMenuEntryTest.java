/*
 * Tests KioskManagerImpl.filterAppMenuEntry for different app types, where true means the entry is
 * filtered out of the menu. Each test starts a host graph and builds a manager on a configuration
 * that reports the chosen app type. Apart from that configuration, the manager reuses the graph's
 * kiosk service and issue data source, and every other collaborator is null.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Application;

import com.raltalor.purple.android.app.ActionUrlManagerImpl;
import com.raltalor.purple.android.app.menu.AppMenuEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionsMenuEntryTest {

    /**
     * A subscriptions entry matched by its target URL, built without a second constructor
     * argument.
     */
    private static final AppMenuEntry SUBSCRIPTIONS = new AppMenuEntry("Subscriptions", null, "purple://kiosk/subscriptions/open");

    private KioskScreenTestHost host;

    @Before
    public void setUp() throws Exception {
        host = KioskScreenTestHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void aSingleIssueAppHidesTheSubscriptionsEntry() {
        // A single-issue app filters the subscriptions entry out.
        assertTrue(kioskManager(AppType.SINGLE_ISSUE).filterAppMenuEntry(SUBSCRIPTIONS));
    }

    @Test
    public void aKioskAppWithLoginShowsItAndKeepsOtherEntries() {
        final KioskManagerImpl kioskManager = kioskManager(AppType.KIOSK);

        // A kiosk app keeps both the subscriptions entry and an unrelated bookmarks entry.
        assertFalse(kioskManager.filterAppMenuEntry(SUBSCRIPTIONS));
        assertFalse(kioskManager.filterAppMenuEntry(new AppMenuEntry("Bookmarks", null, "purple://app/bookmarks/open")));
    }

    /**
     * The kiosk manager of the app's graph, on a configuration of the given app type.
     */
    private KioskManagerImpl kioskManager(final AppType appType) {
        final Application app = RuntimeEnvironment.getApplication();
        // Only getAppType is replaced, and it returns the type the test asked for.
        final KioskConfigurationManager configuration = new KioskConfigurationManager(app, null, null) {
            @Override
            public AppType getAppType() {
                return appType;
            }
        };
        return new KioskManagerImpl(app, host, host.getMenuManager(), host.context.kioskService, null, null, null, null,
                null, null, null, configuration, null, new ActionUrlManagerImpl(), null, null,
                host.context.issueDataSource, null);
    }
}
