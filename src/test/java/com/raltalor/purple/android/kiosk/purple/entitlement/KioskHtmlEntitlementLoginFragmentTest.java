/*
 * Drives KioskHtmlEntitlementLoginFragment inside the activity of the KioskScreenTestHost.Screen
 * rule and inspects its WebView through Robolectric shadows. One test checks the page loaded and
 * the menu entry made active. Another posts the login form over HTTP and feeds the redirect URL,
 * then the logout action URL, to the WebViewClient. The last nests an app-start login in a host
 * fragment's child container and checks that a back key reports the close to that
 * EntitlementLoginHost parent.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.webkit.WebView;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.kiosk.entitlement.LoginMode;
import com.raltalor.purple.android.kiosk.purple.KioskScreenTestHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KioskHtmlEntitlementLoginFragmentTest {

    @Rule
    public final KioskScreenTestHost.Screen screen = new KioskScreenTestHost.Screen();

    @Test
    public void theLoginScreenLoadsTheConfiguredLoginPage() {
        final KioskHtmlEntitlementLoginFragment fragment =
                KioskScreenTestHost.show(screen.activity, KioskHtmlEntitlementLoginFragment.newInstance(LoginMode.MANUAL_LOGIN));

        // The last URL the WebView was asked to load, that is, the page the fragment opened on
        // creation.
        assertEquals("http://127.0.0.1:8089/entitlement/login.html", shadowOf(webView(fragment)).getLastLoadedUrl());
        // Showing the login screen makes its menu entry active on the host.
        assertTrue(screen.host.activeMenuEntries.contains("purple://kiosk/entitlement/login/open"));
    }

    @Test
    public void theLoginPagesActionUrlsLogInAndOut() throws Exception {
        final WebView webView = webView(KioskScreenTestHost.show(screen.activity,
                KioskHtmlEntitlementLoginFragment.newInstance(LoginMode.MANUAL_LOGIN)));
        // The Location of the 302 answer. If the server refuses the credentials this is null and
        // the checks below fail.
        final String loginUrl = submitLoginForm("anna", "tulip42");

        // true means the fragment handled the action URL itself instead of letting the WebView
        // load it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, loginUrl));
        assertTrue(entitlement().isLoggedIn());
        // The token carried in the action URL is the one the manager stored.
        assertTrue(loginUrl.contains("token=" + entitlement().getToken()));

        // The logout action URL is handled the same way and ends the login.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "purple://kiosk/entitlement/logout"));
        assertFalse(entitlement().isLoggedIn());
    }

    @Test
    public void closingAnAppStartLoginWithoutLoggingInTellsTheHost() {
        // The parent implements EntitlementLoginHost so the nested login has a host to report to.
        // commitNow attaches the child at once, so findFragmentById finds it on the next line.
        final LoginHost parent = KioskScreenTestHost.show(screen.activity, new LoginHost());
        parent.getChildFragmentManager().beginTransaction()
                .add(LoginHost.CONTAINER, KioskHtmlEntitlementLoginFragment.newInstance(LoginMode.APP_START_LOGIN))
                .commitNow();
        final KioskHtmlEntitlementLoginFragment login =
                (KioskHtmlEntitlementLoginFragment) parent.getChildFragmentManager().findFragmentById(LoginHost.CONTAINER);

        // A back key in APP_START_LOGIN mode, with nobody logged in, closes the login.
        webView(login).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(parent.loginClosed);
    }

    public static class LoginHost extends Fragment implements EntitlementLoginHost {
        static final int CONTAINER = 4711;

        boolean loginClosed;

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            // The FrameLayout carries the CONTAINER id so the child transaction has a view to
            // attach to.
            final FrameLayout layout = new FrameLayout(inflater.getContext());
            layout.setId(CONTAINER);
            return layout;
        }

        @Override
        public void onLoginClosed() {
            // Recorded so the test can see the callback arrived.
            loginClosed = true;
        }
    }

    private com.raltalor.purple.android.kiosk.entitlement.EntitlementManager entitlement() {
        // The manager from the host's graph, which is the state the fragment changes.
        return screen.host.entitlementManager();
    }

    private static WebView webView(final KioskHtmlEntitlementLoginFragment fragment) {
        return (WebView) fragment.getView().findViewById(R.id.webview);
    }

    /**
     * Posts the stand-in's login form as the page does: a right login answers with a redirect to
     * the app's login action URL, which is returned; otherwise null.
     */
    public static String submitLoginForm(final String login, final String password) throws Exception {
        final HttpURLConnection connection =
                (HttpURLConnection) new URL("http://127.0.0.1:8089/entitlement/login.html").openConnection();
        // Redirects are not followed, so the 302 and its Location header stay readable.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            // Values are written as they are, without URL encoding.
            out.write(("login=" + login + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        try {
            return connection.getResponseCode() == 302 ? connection.getHeaderField("Location") : null;
        } finally {
            // Runs on both paths, so the connection is released whether or not a redirect came
            // back.
            connection.disconnect();
        }
    }
}
