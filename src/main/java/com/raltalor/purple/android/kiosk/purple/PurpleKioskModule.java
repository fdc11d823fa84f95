/*
 * Supplies the kiosk graph's bindings as static provider methods. It binds kiosk interfaces to
 * implementations: storage to the search service, the data source to the issue repository,
 * entitlement to the entitlement service, and the config to the kiosk context. App services are
 * read back from that context through a cast. The HTTP stack is built in layers: interceptors go
 * into OkHttp clients, clients and the base URL go into Retrofit instances, and those become the
 * API interfaces. The date pattern feeds the kiosk serializer, which in turn feeds the kiosk
 * Retrofit.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.App;
import com.raltalor.purple.android.app.AppEnvironment;
import com.raltalor.purple.android.app.AppOptions;
import com.raltalor.purple.android.app.AppPreferences;
import com.raltalor.purple.android.app.AppResourcesManager;
import com.raltalor.purple.android.app.AppRouter;
import com.raltalor.purple.android.app.DownloadQueue;
import com.raltalor.purple.android.app.component.AppComponent;
import com.raltalor.purple.android.app.logging.AppLogger;
import com.raltalor.purple.android.app.menu.MenuManager;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.app.purple.PurpleAppState;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarkManager;
import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.commons.network.NetworkAppContext;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskEventPublisher;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.kiosk.data.DataSource;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;
import com.raltalor.purple.android.kiosk.purple.billing.StandInBillingService;
import com.raltalor.purple.android.kiosk.purple.database.IssueRepository;
import com.raltalor.purple.android.kiosk.purple.database.KioskDatabaseHelper;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementAPI;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementInterceptor;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementService;
import com.raltalor.purple.android.kiosk.purple.model.DateFormatTransform;
import com.raltalor.purple.android.kiosk.purple.model.KioskAPI;
import com.raltalor.purple.android.kiosk.purple.model.SubscriptionPeriod;
import com.raltalor.purple.android.kiosk.purple.model.SubscriptionPeriodTransform;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;
import com.raltalor.purple.android.kiosk.purple.model.TocStyleTransform;
import com.raltalor.purple.android.kiosk.purple.service.SearchAPI;
import com.raltalor.purple.android.kiosk.purple.service.SearchService;
import com.raltalor.purple.android.kiosk.purple.service.SubscriptionAPI;

import java.util.Date;
import java.util.Set;

import dagger.Lazy;
import de.psdev.asyncotto.EventBus;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.RegistryMatcher;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import com.squareup.otto.AsyncBus;

/**
 * Kiosk-wide objects of the kiosk graph. The app services are read from the kiosk context on every
 * call; the HTTP stack is built from the kiosk configuration.
 */
public final class PurpleKioskModule {

    /**
     * Date pattern of the kiosk XML.
     */
    static final String KIOSK_DATE_FORMAT_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";

    /**
     * There are no instances, since every provider method is static.
     */
    private PurpleKioskModule() {
    }

    /**
     * The search service serves as the kiosk storage, and the same object is returned, not a copy.
     */
    public static KioskStorage provideKioskStorage(final SearchService kioskService) {
        return kioskService;
    }

    public static DataSource provideDataSource(final IssueRepository issueRepository) {
        return issueRepository;
    }

    /**
     * Binds KioskConfig to the kiosk context itself, and the cast in context() relies on this
     * binding.
     */
    public static KioskConfig provideKioskConfig(final PurpleKioskContext context) {
        return context;
    }

    /**
     * Callers of the KioskManager interface receive the same KioskManagerImpl that is passed in.
     */
    public static KioskManager provideKioskManager(final KioskManagerImpl kioskManager) {
        return kioskManager;
    }

    /**
     * The download manager of the kiosk: it stores synchronized kiosks in the local database.
     */
    public static KioskSynchronizer provideKioskSynchronizer(final KioskAPI kioskApi, final DataSource dataSource,
                                                        final KioskDatabaseHelper databaseHelper,
                                                        final BookmarkManager bookmarkManager,
                                                        final KioskConfig kioskConfig) {
        return new KioskSynchronizer(dataSource);
    }

    public static AppOptions provideAppOptions(final KioskConfig kioskConfig) {
        // Goes through context(), because getAppOptions is package-private on PurpleKioskContext
        // and so not part of KioskConfig.
        return context(kioskConfig).getAppOptions();
    }

    public static DownloadQueue provideDownloadQueue(final KioskConfig kioskConfig) {
        return context(kioskConfig).getDownloadQueue();
    }

    public static MenuManager provideMenu(final KioskConfig kioskConfig) {
        // The menu and action-URL managers come through the KioskConfig interface, so no cast is
        // needed. On the kiosk context both calls end at the host.
        return kioskConfig.getMenuManager();
    }

    public static ActionUrlManager provideActionUrlManager(final KioskConfig kioskConfig) {
        return kioskConfig.getActionUrlManager();
    }

    public static MetadataManager provideMetadataManager(final KioskConfig kioskConfig) {
        return context(kioskConfig).getMetadataManager();
    }

    public static AppLogger provideAppLogger(final KioskConfig kioskConfig) {
        return context(kioskConfig).getAppLogger();
    }

    public static AppResourcesManager provideAppResourcesManager(final KioskConfig kioskConfig) {
        return context(kioskConfig).getAppResourcesManager();
    }

    public static ContentManager provideContentManager(final KioskConfig kioskConfig) {
        return context(kioskConfig).getContentManager();
    }

    public static KioskEventPublisher provideKioskEventPublisher(final KioskConfig kioskConfig) {
        // Takes the same path as the menu: the kiosk context forwards the call to the host's
        // publisher.
        return kioskConfig.getEventPublisher();
    }

    public static AppPreferences provideAppPreferences(final KioskConfig kioskConfig) {
        return context(kioskConfig).getAppPreferences();
    }

    public static AppEnvironment provideAppEnvironment(final KioskConfig kioskConfig) {
        return context(kioskConfig).getAppEnvironment();
    }

    public static BookmarkManager provideBookmarkManager(final KioskConfig kioskConfig) {
        return context(kioskConfig).getBookmarkManager();
    }

    public static App provideApp(final KioskConfig kioskConfig) {
        return context(kioskConfig).getApp();
    }

    public static AppComponent provideAppComponent(final KioskConfig kioskConfig) {
        return context(kioskConfig).getAppComponent();
    }

    public static AppRouter provideAppRouter(final KioskConfig kioskConfig) {
        return context(kioskConfig).getAppRouter();
    }

    public static PurpleAppState providePurpleAppState(final Application application, final PurpleKioskContext context,
                                                       final AppPreferences appPreferences,
                                                       final KioskConfigurationManager kioskConfiguration) {
        // Builds the app state from the application, the kiosk context, the app preferences and
        // the kiosk configuration. The API interceptor below takes it.
        return new PurpleAppState(application, context, appPreferences, kioskConfiguration);
    }

    public static Interceptor provideApiInterceptor(final PurpleAppState purpleAppState) {
        // Wraps the app state in an ApiInterceptor, giving a new interceptor on each call.
        return new ApiInterceptor(purpleAppState);
    }

    /**
     * The entitlement manager is only got when a request runs, so the interceptor can be built
     * before the entitlement manager, whose own HTTP client carries this interceptor.
     */
    public static Interceptor provideEntitlementInterceptor(final Lazy<EntitlementManager> entitlementManager) {
        // Dagger's Lazy calls the underlying binding on its first get() and returns that same
        // instance afterwards.
        return new EntitlementInterceptor(entitlementManager);
    }

    public static EntitlementManager provideEntitlementManager(final EntitlementService entitlementService) {
        return entitlementService;
    }

    public static HttpLoggingInterceptor provideLoggingInterceptor(final KioskConfigurationManager kioskConfiguration) {
        final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // The level is read once, when the interceptor is built. BODY logs request and response
        // headers and bodies, and NONE logs nothing. A later change to the configuration does not
        // reach an interceptor that already exists.
        interceptor.setLevel(kioskConfiguration.isHttpLoggingEnabled()
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        return interceptor;
    }

    public static OkHttpClient provideOkHttpClient(final Set<Interceptor> interceptors,
                                                   final HttpLoggingInterceptor loggingInterceptor) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The interceptors are added in the set's iteration order, which the set type decides.
        // OkHttp then runs application interceptors in the order they were added.
        for (final Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        // Logging is added last, so it records the request as the other interceptors left it. At
        // level NONE it stays in the chain but writes nothing.
        return builder.addInterceptor(loggingInterceptor).build();
    }

    /**
     * The search client. Its logging interceptor is only added when the configuration enables HTTP
     * logging.
     */
    public static OkHttpClient provideSearchOkHttpClient(final Set<Interceptor> interceptors,
                                                              final HttpLoggingInterceptor loggingInterceptor,
                                                              final KioskConfigurationManager kioskConfiguration) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        for (final Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        // Unlike the general client, here the logging interceptor is left out of the chain
        // entirely when logging is off, rather than added at level NONE.
        if (kioskConfiguration.isHttpLoggingEnabled()) {
            builder.addInterceptor(loggingInterceptor);
        }
        return builder.build();
    }

    public static HttpUrl provideBaseUrl(final KioskConfigurationManager kioskConfiguration) {
        // HttpUrl.get throws IllegalArgumentException when the configured base URL is not a
        // well-formed http or https URL. A bad configuration therefore fails when this binding is
        // first built.
        return HttpUrl.get(kioskConfiguration.getBaseUrl());
    }

    /**
     * The entitlement Retrofit; the entitlement and subscription APIs are built on it.
     */
    public static Retrofit provideEntitlementRetrofit(final OkHttpClient client, final HttpUrl baseUrl) {
        // Uses SimpleXmlConverterFactory.create() with its default Persister, not the kiosk
        // serializer. The search Retrofit below has the same body.
        return xmlRetrofit(client, baseUrl, SimpleXmlConverterFactory.create());
    }

    /**
     * The search Retrofit, on the search client.
     */
    public static Retrofit provideSearchRetrofit(final OkHttpClient client, final HttpUrl baseUrl) {
        return xmlRetrofit(client, baseUrl, SimpleXmlConverterFactory.create());
    }

    /**
     * The kiosk Retrofit, reading the kiosk XML with the kiosk serializer.
     */
    public static Retrofit provideKioskRetrofit(final OkHttpClient client, final Serializer serializer,
                                                final HttpUrl baseUrl) {
        // The kiosk serializer replaces the default Persister, so dates, subscription periods and
        // TOC styles in the kiosk XML pass through their transforms.
        return xmlRetrofit(client, baseUrl, SimpleXmlConverterFactory.create(serializer));
    }

    public static String provideKioskDateFormatPattern() {
        // Exposes the constant as a graph value, and provideKioskSerializer takes its pattern as a
        // parameter rather than reading the constant.
        return KIOSK_DATE_FORMAT_PATTERN;
    }

    /**
     * The kiosk XML serializer: dates in the given pattern, subscription periods and TOC styles.
     */
    public static Serializer provideKioskSerializer(final String dateFormatPattern) {
        final RegistryMatcher matcher = new RegistryMatcher();
        // Each bind maps a type to the transform that Simple XML uses to read and write its values
        // as text. The date transform gets the pattern that was passed in.
        matcher.bind(Date.class, new DateFormatTransform(dateFormatPattern));
        matcher.bind(SubscriptionPeriod.class, new SubscriptionPeriodTransform());
        matcher.bind(TocStyle.class, new TocStyleTransform());
        // AnnotationStrategy adds Simple XML's @Convert annotation handling on top of the
        // matcher's transforms.
        return new Persister(new AnnotationStrategy(), matcher);
    }

    /**
     * The plain XML serializer of the kiosk actions.
     */
    public static Serializer provideXmlSerializer() {
        // A default Persister with no custom transforms, unlike the kiosk serializer.
        return new Persister();
    }

    public static EntitlementAPI provideEntitlementApi(final Retrofit retrofit) {
        // Retrofit.create builds a proxy of the interface whose methods become HTTP calls. The
        // Retrofit the graph passes in decides which client and converter those calls use.
        return retrofit.create(EntitlementAPI.class);
    }

    public static SubscriptionAPI provideSubscriptionApi(final Retrofit retrofit) {
        return retrofit.create(SubscriptionAPI.class);
    }

    public static KioskAPI provideKioskApi(final Retrofit retrofit) {
        return retrofit.create(KioskAPI.class);
    }

    public static SearchAPI provideSearchApi(final Retrofit retrofit) {
        return retrofit.create(SearchAPI.class);
    }

    public static AppContext provideAppContext(final ConnectivityManager connectivityManager, final Context context) {
        // Builds a NetworkAppContext from the context and the connectivity manager, a new one on
        // each call.
        return new NetworkAppContext(context, connectivityManager);
    }

    /**
     * The store's billing; here the stand-in store, in which nothing is bought.
     */
    public static BillingServiceStrategy provideBillingServiceStrategy(final Application application) {
        return new StandInBillingService(application);
    }

    /**
     * The kiosk's event bus.
     */
    public static EventBus provideEventBus() {
        // Each call makes a new AsyncBus named KioskEventBus, so whether the graph shares one bus
        // depends on how the component scopes this binding.
        return new AsyncBus("KioskEventBus");
    }

    private static Retrofit xmlRetrofit(final OkHttpClient client, final HttpUrl baseUrl,
                                        final SimpleXmlConverterFactory converterFactory) {
        // Every Retrofit here shares this setup: the given client, base URL and converter, plus
        // the RxJava 2 call adapter so API methods can return RxJava 2 types. Retrofit's baseUrl
        // rejects a URL whose path does not end in a slash with IllegalArgumentException.
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private static PurpleKioskContext context(final KioskConfig kioskConfig) {
        // An unchecked cast. It holds because provideKioskConfig binds KioskConfig to the kiosk
        // context; any other KioskConfig would throw ClassCastException here.
        return (PurpleKioskContext) kioskConfig;
    }
}
