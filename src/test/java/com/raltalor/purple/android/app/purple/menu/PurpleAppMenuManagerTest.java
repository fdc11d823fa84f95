/*
 * Tests the app menu manager directly, with RxJava's io and main schedulers replaced by
 * trampoline, so reading the menu and notifying the listener run on the calling thread. Each test
 * writes app_menu.xml into a fresh temporary resources directory and triggers updateResources. It
 * reads the visible entries from the menu observable, while a listener records change and
 * active-entry events and the error callback collects reported exceptions.
 */
package com.raltalor.purple.android.app.purple.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raltalor.purple.android.app.errors.ErrorReporter;
import com.raltalor.purple.android.app.menu.AppMenuEntry;
import com.raltalor.purple.android.app.purple.config.AppConfig;
import com.raltalor.purple.android.app.purple.status.PurpleAppResourcesManager;
import com.raltalor.purple.android.kiosk.purple.AppType;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simpleframework.xml.core.Persister;

@RunWith(RobolectricTestRunner.class)
public class PurpleAppMenuManagerTest {

    private File resourcesDir;

    private PurpleAppResourcesManager resources;

    private final List<Exception> reported = new ArrayList<>();

    private final List<String> events = new ArrayList<>();

    private PurpleAppMenuManager manager;

    @Before
    public void setUp() throws Exception {
        // Trampoline runs each task on the current thread, so updateResources has delivered the
        // new menu by the time it returns; tearDown resets both plugins.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        resourcesDir = Files.createTempDirectory("app_resources").toFile();
        resources = new PurpleAppResourcesManager(resourcesDir);
        // Feedback and composer connect off, bookmarks on.
        final AppConfig config = new AppConfig(AppType.KIOSK, false, false, true, true);
        // The Persister parses the menu XML, and reported::add receives any error that the manager
        // reports.
        manager = new PurpleAppMenuManager(RuntimeEnvironment.getApplication(), resources, config, new Persister(), reported::add);
        manager.attachMenuListener(new PurpleAppMenuManager.Listener() {
            public void onActiveMenuEntryChanged(AppMenuEntry entry) {
                // Events are recorded as strings, so their order and a null entry can be compared
                // as one list.
                events.add("active " + (entry == null ? null : entry.getTitle()));
            }

            public void onShowCurrentIssueItem(boolean visible) {
            }

            public void onAppMenuChanged() {
                events.add("changed");
            }

            public void onSetShowCurrentIssueItemActive() {
            }
        });
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private List<String> visibleTitles() {
        final List<String> titles = new ArrayList<>();
        for (AppMenuEntry entry : manager.getAppMenu().blockingFirst().getEntries()) {
            titles.add(entry.getTitle());
        }
        return titles;
    }

    private void writeMenu(final String xml) throws Exception {
        Files.write(new File(resourcesDir, "app_menu.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void downloadedMenuIsFilteredAndActiveEntryFoundIgnoringCase() throws Exception {
        writeMenu("<appMenu><navigation>"
                + "<entry title='Kiosk' url='purple://kiosk/open'/>"
                + "<entry title='Bookmarks' url='purple://app/bookmarks/open'/>"
                + "<entry title='Feedback' url='purple://app/feedback/open'/>"
                + "<entry title='Manager' url='purple://app/managerconnect/open'/>"
                + "</navigation></appMenu>");
        resources.updateResources();
        // Of the four entries only Bookmarks stays visible: the filter removes the kiosk entry,
        // and Feedback and Manager are dropped as well.
        manager.addFilterHandler(entry -> entry.getActionUrl().startsWith("purple://kiosk"));
        // The uppercase URL still selects Bookmarks, so matching ignores case; the unknown URL
        // that follows makes the active entry null.
        manager.setActiveMenuEntry("PURPLE://APP/BOOKMARKS/OPEN");
        manager.setActiveMenuEntry("purple://app/unknown/open");

        assertEquals(Arrays.asList("Bookmarks"), visibleTitles());
        // changed comes once, from the menu update, before the two active events.
        assertEquals(Arrays.asList("changed", "active Bookmarks", "active null"), events);
    }

    @Test
    public void brokenMenuIsReportedAndTheBundledMenuUsed() throws Exception {
        // The unclosed XML makes parsing fail. The failure reaches the error callback as a
        // ResourceLoadError, and the bundled menu's four entries are shown in their order.
        writeMenu("<appMenu><navigation>");
        resources.updateResources();

        assertTrue(reported.get(0) instanceof ErrorReporter.ResourceLoadError);
        assertEquals(Arrays.asList("Kiosk", "Subscriptions", "Bookmarks", "Account"), visibleTitles());
    }
}
