/*
 * Exercises PurpleActionUrlHandler through an ActionUrlManagerImpl: the handler built in setUp is
 * not stored, so the tests reach it only by passing URLs to handleActionUrl. Results are read from
 * started intents via nextStarted and from fragments HostActivity collects instead of showing. Rx
 * io and main-thread schedulers are set to trampoline, so work scheduled on them runs on the
 * calling thread; tearDown resets both plugins.
 */
package com.raltalor.purple.android.app.purple;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.ActionUrlManagerImpl;
import com.raltalor.purple.android.app.FragmentHostActivity;
import com.raltalor.purple.android.app.bookmark.BookmarkItem;
import com.raltalor.purple.android.app.purple.about.AppInfoActivity;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarksFragment;
import com.raltalor.purple.android.app.purple.config.AppConfig;
import com.raltalor.purple.android.app.purple.feedback.FeedbackProvider;
import com.raltalor.purple.android.app.purple.settings.SettingsActivity;
import com.raltalor.purple.android.app.purple.status.PurpleAppResourcesManager;
import com.raltalor.purple.android.kiosk.purple.AppType;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PurpleActionUrlHandlerTest {

    /**
     * Records every fragment passed to showFragment in call order instead of displaying it; tests
     * index shown by the order of their URLs.
     */
    public static class HostActivity extends FragmentActivity implements FragmentHostActivity {

        final List<Fragment> shown = new ArrayList<>();

        @Override
        public void showFragment(final Fragment fragment) {
            shown.add(fragment);
        }

        @Override
        public View getToolbarView() {
            return null;
        }

        @Override
        public void openBookmark(final BookmarkItem bookmark) {
        }
    }

    /**
     * JUnit makes a new test instance per test, so each test gets its own manager and nothing
     * registered carries over.
     */
    private final ActionUrlManager actionUrlManager = new ActionUrlManagerImpl();

    /**
     * A fresh temporary directory per test, where dynamic resource files are looked up.
     */
    private File resourcesDir;

    private ActivityController<HostActivity> hostController;

    private HostActivity host;

    @Before
    public void setUp() throws Exception {
        // Set before the handler is built, so any scheduling it does already uses trampoline.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        final Application application = RuntimeEnvironment.getApplication();
        resourcesDir = Files.createTempDirectory("app_resources").toFile();
        // Composer connect off, feedback on.
        new PurpleActionUrlHandler(application, actionUrlManager, new AppConfig(AppType.KIOSK, false, true, true, true),
                new PurpleAppResourcesManager(resourcesDir), new FeedbackProvider(application));
        // setup runs create, start and resume, so the host is the activity in front until a test
        // stops it.
        hostController = Robolectric.buildActivity(HostActivity.class).setup();
        host = hostController.get();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Takes the oldest unread started intent, or null when none is left.
     */
    private Intent nextStarted() {
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void webAndPhoneLinksGoToOtherApps() {
        // https goes to ACTION_VIEW with the URL as data; tel goes to ACTION_DIAL, which only
        // opens the dialer.
        assertTrue(actionUrlManager.handleActionUrl("https://example.com/page"));
        final Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("https://example.com/page"), web.getData());

        assertTrue(actionUrlManager.handleActionUrl("tel:+4930123"));
        final Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+4930123", dial.getDataString());
    }

    @Test
    public void mailtoComposesAnEmail() {
        // Comma-separated recipients become the EMAIL array; %5Cn decodes to a backslash and n,
        // which the handler turns into a real newline, as the EXTRA_TEXT check shows.
        assertTrue(actionUrlManager.handleActionUrl("mailto:info@example.com,sales@example.com?cc=boss@example.com&subject=Hello&body=Line1%5CnLine2"));
        // The started intent is a chooser wrapping the email intent.
        final Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"info@example.com", "sales@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("boss@example.com", mail.getStringArrayExtra(Intent.EXTRA_CC)[0]);
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Line1\nLine2", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void connectScreensAreRefusedWhenNotAllowed() {
        // Refused screens make handleActionUrl return false, and nextStarted being null shows
        // nothing was started.
        assertFalse(actionUrlManager.handleActionUrl("purple://app/managerconnect/open"));
        assertFalse(actionUrlManager.handleActionUrl("purple://app/composerconnect/open"));
        assertNull(nextStarted());
    }

    @Test
    public void appScreensOpen() {
        // Bookmarks is a fragment handed to the host; settings and information are separate
        // activities.
        assertTrue(actionUrlManager.handleActionUrl("purple://app/bookmarks/open"));
        assertTrue(host.shown.get(0) instanceof BookmarksFragment);

        assertTrue(actionUrlManager.handleActionUrl("purple://app/settings/open"));
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(actionUrlManager.handleActionUrl("purple://app/information/open"));
        assertEquals(AppInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void feedbackEmailGoesToTheConfiguredRecipients() {
        assertTrue(actionUrlManager.handleActionUrl("purple://app/feedback/open"));
        final Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Recipient and subject come from the app, as the URL carries none.
        final Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback on Purple Kiosk", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void dynamicContentOpensTheDownloadedFileOrTheLoader() throws Exception {
        final String url = "purple://app/resource/dynamic/info/index.html?title_bar=false";
        assertTrue(actionUrlManager.handleActionUrl(url));
        // With no file under resourcesDir yet, a fragment carrying the message
        // dynamic_content_not_available is shown instead.
        assertEquals(R.string.dynamic_content_not_available, host.shown.get(0).getArguments().getInt("message"));

        // resource/dynamic/info/index.html in the URL maps to resourcesDir/info/index.html.
        final File file = new File(resourcesDir, "info/index.html");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "<html/>".getBytes());
        assertTrue(actionUrlManager.handleActionUrl(url, Collections.singletonMap("label", "Info")));
        final WebFragment web = (WebFragment) host.shown.get(1);
        assertEquals(url, web.getActionUrl());
        // The URL's query title_bar=false is appended to the file URL.
        assertEquals("file://" + file.getAbsolutePath() + "?title_bar=false", web.getArguments().getString("file_url"));

        // display_mode=modal opens InAppBrowserActivity instead of a fragment.
        assertTrue(actionUrlManager.handleActionUrl("purple://app/resource/dynamic/info/index.html?display_mode=modal"));
        final Intent browser = nextStarted();
        assertEquals(InAppBrowserActivity.class.getName(), browser.getComponent().getClassName());
    }

    @Test
    public void withNoActivityInFrontTheDialerAndTheFullScreenPageStartInANewTask() throws Exception {
        final File file = new File(resourcesDir, "info/index.html");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "<html/>".getBytes());
        // With the host paused and stopped no activity is in front; Android requires
        // FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity context, as the
        // masks below check.
        hostController.pause().stop();

        assertTrue(actionUrlManager.handleActionUrl("tel:+4930123"));
        final Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Masking isolates this one flag, so other flags set on the intent do not affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, dial.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        assertTrue(actionUrlManager.handleActionUrl("purple://app/resource/dynamic/info/index.html?display_mode=modal"));
        final Intent browser = nextStarted();
        assertEquals(InAppBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
