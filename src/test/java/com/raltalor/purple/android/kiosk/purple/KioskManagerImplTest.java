/*
 * Robolectric tests of KioskManagerImpl.startKioskLoad, with the manager built by hand around a
 * real issue repository and real preferences, and a Retrofit KioskAPI pointed at a MockWebServer.
 * Most other collaborators are null or minimal. setUp makes Rx work run in place, so a load has
 * finished by the time startKioskLoad returns, and registers a listener that records kiosk updates
 * and sync error types. Network availability comes from the online field and categories come from
 * the categories field. Both are read when the manager asks for them, so a test changes them
 * before calling startKioskLoad.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Application;
import android.preference.PreferenceManager;

import com.raltalor.purple.android.app.ActionUrlManagerImpl;
import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.commons.ConnectivityListener;
import com.raltalor.purple.android.commons.preferences.Preferences;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.purple.billing.StandInBillingService;
import com.raltalor.purple.android.kiosk.purple.category.CategoryData;
import com.raltalor.purple.android.kiosk.purple.database.IssueRepository;
import com.raltalor.purple.android.kiosk.purple.database.KioskDatabaseHelper;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementService;
import com.raltalor.purple.android.kiosk.purple.model.KioskAPI;
import com.raltalor.purple.android.kiosk.purple.model.entities.Edition;
import com.raltalor.purple.android.kiosk.purple.purchase.PurchaseManager;
import com.raltalor.purple.android.kiosk.purple.purchase.SubscriptionValidator;
import com.raltalor.purple.android.kiosk.purple.service.SearchService;
import com.squareup.otto.AsyncBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class KioskManagerImplTest {

    /**
     * As a rule, the server is started before each test and shut down after it. url("/") supplies
     * the Retrofit base URL.
     */
    @Rule
    public final MockWebServer server = new MockWebServer();

    private final List<Edition> updates = new ArrayList<>();
    private final List<KioskManager.ErrorType> errors = new ArrayList<>();
    /**
     * Read by Network each time the manager checks for a connection.
     */
    private boolean online = true;
    /**
     * Returned by the supplier passed to the manager, so a test can replace it after setUp.
     */
    private Single<CategoryData> categories = Single.just(new CategoryData(null, null));
    private IssueRepository database;
    private Preferences preferences;
    private KioskManagerImpl kioskManager;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        final Application app = RuntimeEnvironment.getApplication();
        preferences = new Preferences(app.getResources(), PreferenceManager.getDefaultSharedPreferences(app));
        database = new IssueRepository(new KioskDatabaseHelper(app));
        final KioskAPI kioskApi = new Retrofit.Builder().baseUrl(server.url("/"))
                .addConverterFactory(SimpleXmlConverterFactory.create()).build().create(KioskAPI.class);
        final StandInBillingService billing = new StandInBillingService(app);
        final AppContext network = new Network();
        final EntitlementService entitlement = new EntitlementService(null, preferences, null, null, null, null, null);
        // The validator gets an Offline context, which is not affected by the online field.
        final PurchaseManager purchases = new PurchaseManager(app, null, billing,
                new SubscriptionValidator(billing, null, new Offline(), null), preferences, entitlement, null, null);
        // The final argument supplies the categories field each time it is called.
        kioskManager = new KioskManagerImpl(app, new KioskScreenTestHost(), new KioskScreenTestHost.Menu(),
                new SearchService(ContentManager.getInstance(app), null, null, null), new AsyncBus("test"), network,
                null, kioskApi, new KioskSynchronizer(database), purchases, preferences,
                new KioskConfigurationManager(app, null, null), entitlement, new ActionUrlManagerImpl(), null,
                new FragmentFactory(null), database, () -> categories);
        kioskManager.addKioskListener(new KioskManager.KioskListener() {
            public void onKioskUpdated(final Edition kiosk) {
                updates.add(kiosk);
            }

            public void onSyncStarted() {
            }

            public void onSyncFinished() {
            }

            public void onSyncError(final KioskManager.ErrorType errorType, final Exception e, final Edition kiosk) {
                errors.add(errorType);
            }

            public void onKioskNotAvailable() {
            }

            public void onCategorySelectionNeeded() {
            }
        });
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void theFirstLoadSyncsTheKioskFromTheBackendIntoTheStore() {
        // Served in reply to the first request the load makes.
        server.enqueue(new MockResponse().setBody(
                "<kiosk><publication id=\"pub1\"><issue id=\"issue1\" name=\"one\"/></publication></kiosk>"));

        kioskManager.startKioskLoad();

        // The backend issue reaches listeners in exactly one update, is readable back from the
        // repository, and the last-sync time is set.
        assertEquals(1, updates.size());
        assertEquals("issue1", updates.get(0).getPublications().get(0).getIssues().get(0).getId());
        final Edition stored = database.loadLibrary().blockingGet();
        assertEquals("issue1", stored.getPublications().get(0).getIssues().get(0).getId());
        assertTrue(preferences.getLong("PURPLE_KIOSK_LAST_SYNC", 0L) > 0L);
    }

    @Test
    public void theFirstLoadOfflineReportsNoConnection() {
        // Offline before the load, so the manager reports NO_CONNECTION and the server counts zero
        // requests.
        online = false;

        kioskManager.startKioskLoad();

        assertEquals(1, errors.size());
        assertEquals(KioskManager.ErrorType.NO_CONNECTION, errors.get(0));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void aFailedCategoryLoadAtStartIsNoUnhandledError() {
        final List<Throwable> unhandled = new ArrayList<>();
        // Errors that no subscriber handles go to RxJava's global handler, which now collects them
        // here.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        categories = Single.error(new IOException("categories not readable"));

        kioskManager.startKioskLoad();

        // An empty list is expected, so the failed category Single must be handled inside the
        // manager.
        assertEquals(new ArrayList<Throwable>(), unhandled);
    }

    /**
     * Overrides only network availability. Wi-Fi stays reported as off.
     */
    private class Network extends Offline {
        @Override
        public boolean isNetworkAvailable() {
            return online;
        }
    }

    /**
     * Reports no network and no Wi-Fi, and ignores connectivity listeners.
     */
    private static class Offline implements AppContext {
        public boolean isNetworkAvailable() {
            return false;
        }

        public boolean isWifiConnected() {
            return false;
        }

        public void addConnectivityListener(final ConnectivityListener listener) {
        }

        public void removeConnectivityListener(final ConnectivityListener listener) {
        }
    }
}
