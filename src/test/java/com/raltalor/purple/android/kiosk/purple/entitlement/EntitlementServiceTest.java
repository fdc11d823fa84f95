/*
 * Tests EntitlementService wired as in the app. An OkHttp client's EntitlementInterceptor reaches
 * the service through a lambda, and a Retrofit built on that client points at a MockWebServer.
 * Credentials are kept in Preferences over the default shared preferences, so another service
 * built on the same preferences sees them. The tests cover the Authorization header before and
 * after login, login persisting into a new instance, and logout clearing local state even when the
 * server answers with an error.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.app.Application;
import android.preference.PreferenceManager;

import com.raltalor.purple.android.commons.preferences.Preferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EntitlementServiceTest {

    @Rule
    public final MockWebServer server = new MockWebServer();

    private Preferences preferences;
    private EntitlementService service;
    private OkHttpClient client;

    @Before
    public void setUp() {
        final Application app = RuntimeEnvironment.getApplication();
        preferences = new Preferences(app.getResources(), PreferenceManager.getDefaultSharedPreferences(app));
        // As in the kiosk graph: the interceptor reaches the manager built on its own client lazily.
        client = new OkHttpClient.Builder().addInterceptor(new EntitlementInterceptor(() -> service)).build();
        final Retrofit retrofit = new Retrofit.Builder().baseUrl(server.url("/")).client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        service = new EntitlementService(null, preferences, retrofit, retrofit.create(EntitlementAPI.class),
                null, null, null);
    }

    @Test
    public void requestsCarryTheStoredTokenOnlyWhileLoggedIn() throws Exception {
        // One empty response for each of the two calls.
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        // Sent before storeCredentials, so there is no token yet.
        client.newCall(new Request.Builder().url(server.url("/kiosk.xml")).build()).execute().close();
        service.storeCredentials("t0k3n", "anna");
        client.newCall(new Request.Builder().url(server.url("/kiosk.xml")).build()).execute().close();

        // takeRequest returns requests in arrival order: the first has no header, the second
        // carries "Bearer " plus the stored token.
        assertNull(server.takeRequest().getHeader("Authorization"));
        assertEquals("Bearer t0k3n", server.takeRequest().getHeader("Authorization"));
    }

    @Test
    public void loginSurvivesARestart() {
        service.storeCredentials("t0k3n", "anna");

        // A new instance built only on the same preferences has to read the login from them.
        final EntitlementService restarted = new EntitlementService(null, preferences, null, null, null, null, null);
        assertTrue(restarted.isLoggedIn());
        assertEquals("t0k3n", restarted.getToken());
    }

    @Test
    public void logoutForgetsTheCredentialsAlsoWhenTheServerRefuses() throws Exception {
        service.storeCredentials("t0k3n", "anna");
        // The logout call is answered with 401.
        server.enqueue(new MockResponse().setResponseCode(401));

        // The logout error is swallowed so that blockingSubscribe does not throw and the state
        // checks still run.
        service.logout().onErrorResumeNext(Observable.empty()).blockingSubscribe();

        final RecordedRequest request = server.takeRequest();
        assertEquals("/entitlement/logout", request.getPath());
        // The token was still present when the logout request went through the interceptor, so
        // local credentials are cleared after the request is sent.
        assertEquals("Bearer t0k3n", request.getHeader("Authorization"));
        assertFalse(service.isLoggedIn());
    }
}
