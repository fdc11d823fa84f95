package com.raltalor.purple.android.app.purple.connect.composer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalor.purple.android.app.purple.AppStartTest;
import com.raltalor.purple.android.app.purple.PurpleApplication;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.connect.composer.bonjour.BonjourAndroidServiceImpl;
import com.raltalor.purple.android.app.purple.kiosk.PurpleKioskActivity;
import com.raltalor.purple.android.app.purple.presenter.PurplePresenterActivity;
import com.raltalor.purple.android.content.manager.AndroidDownloadService;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Composer Connect from the program's own start: the action URL opens the screen, which shows
 * the composers found over Bonjour only on Wi-Fi (here Wi-Fi on 127.0.0.1, where the Composer
 * stand-in announces itself), and a tapped composer's preview is downloaded and opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PurpleApplication.class)
public class ComposerConnectActivityTest {

    /**
     * A class rule starts the composer once for both tests; its random name picks out this
     * composer's row.
     */
    @ClassRule
    public static final ComposerStandInRule composer = new ComposerStandInRule();

    @ClassRule
    public static final ExternalResource BACKEND = AppStartTest.backendOnConfiguredPort();

    @Test
    public void theActionUrlOpensTheListAndATappedComposersPreviewIsOpened() throws Exception {
        setWifi(true);
        // Makes StatFs queries on "/" report 1000 blocks of each kind during the download.
        ShadowStatFs.registerStats("/", 1000, 1000, 1000);
        final ComposerConnectActivity activity = openFromActionUrl();
        // findText matches by prefix, because a row shows the name followed by the project in
        // parentheses, as in "Studio A (Autumn)".
        assertTrue(waitFor(() -> findText(activity.getWindow().getDecorView(), composer.name) != null));

        findText(activity.getWindow().getDecorView(), composer.name).performClick();

        final Intent[] opened = new Intent[1];
        // getNextStartedActivity removes the intent from the shadow's queue, so it is kept in
        // opened the moment it appears.
        assertTrue(waitFor(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(PurplePresenterActivity.class.getName(), opened[0].getComponent().getClassName());
        assertTrue(opened[0].getBooleanExtra("EXTRA_PREVIEW_CONTENT", false));
    }

    @Test
    public void withoutWifiTheScreenAsksForWifiUntilItComes() throws Exception {
        setWifi(false);
        final ComposerConnectActivity activity = openFromActionUrl();
        // Right after setup, with only a mobile network, the container holds
        // NoConnectivityFragment.
        assertTrue(container(activity) instanceof NoConnectivityFragment);

        setWifi(true);
        // Changing the shadows sends no broadcast, so this one is what lets receivers see that
        // Wi-Fi is back.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertTrue(waitFor(() -> container(activity) instanceof ComposerConnectFragment));
    }

    /**
     * Starts the launcher, sends the composer connect action URL and starts what it opened, with the
     * app's Bonjour and download services bound as a device binds them.
     */
    private static ComposerConnectActivity openFromActionUrl() {
        final Application app = RuntimeEnvironment.getApplication();
        // Robolectric starts no real service on bindService. These registrations make a bind with
        // each intent receive the binder of a service created here.
        bindable(app, BonjourAndroidServiceImpl.Companion.createStartIntent(app), BonjourAndroidServiceImpl.class);
        bindable(app, AndroidDownloadService.createIntent(app), AndroidDownloadService.class);
        final PurpleKioskActivity launcher = Robolectric.buildActivity(PurpleKioskActivity.class).setup().get();

        // true means the manager handled the URL; it starts the next activity from the launcher,
        // which the shadow records.
        assertTrue(((PurpleApplication) app).getKiosk().getActionUrlManager().handleActionUrl("purple://app/composerconnect/open"));

        final Intent started = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(started);
        // Built from the started intent, so the activity gets whatever extras the action URL put
        // on it.
        return Robolectric.buildActivity(ComposerConnectActivity.class, started).setup().get();
    }

    private static <S extends android.app.Service> void bindable(final Application app, final Intent intent, final Class<S> type) {
        final S service = Robolectric.buildService(type, intent).create().get();
        // Only onCreate has run on the service; the binder it returns from onBind is what
        // bindService hands over for this intent and component.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
    }

    private static void setWifi(final boolean wifi) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is always CONNECTED and available; only its type switches between Wi-Fi and
        // mobile.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        final WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
    }

    private static Fragment container(final ComposerConnectActivity activity) {
        // Tells which state the screen is in by the fragment filling the container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Runs the main looper for up to 20 s while discovery, the composer and the download work.
     */
    private static boolean waitFor(final BooleanSupplier condition) throws InterruptedException {
        // Idles before each check, so work already posted counts, and sleeps 100 ms only after a
        // miss. It returns false rather than failing, and the caller's assertTrue reports it.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    private static TextView findText(final View view, final String text) {
        // Depth-first in child order; returns the first TextView whose text starts with the given
        // text, or null.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
