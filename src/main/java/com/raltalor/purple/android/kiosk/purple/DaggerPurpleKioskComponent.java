/*
 * Assembles the kiosk's object graph and injects it into the kiosk context, fragments, views and
 * URL handlers. builder() collects an Application and a PurpleKioskContext, and build() creates
 * the component, whose initialize() wires every provider in dependency order. Providers wrapped in
 * DoubleCheck hold one instance for the life of this component. The unwrapped providers and the
 * private provideX() helpers call their module method again on every request. The issue
 * subcomponent and its four nested bindings are inner classes that read the outer providers
 * directly, so they reuse the outer singletons and add per-activity and per-screen objects of
 * their own.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.DownloadQueue;
import com.raltalor.purple.android.app.AppEnvironment;
import com.raltalor.purple.android.app.AppPreferences;
import com.raltalor.purple.android.app.AppOptions;
import com.raltalor.purple.android.app.AppResourcesManager;
import com.raltalor.purple.android.app.logging.AppLogger;
import com.raltalor.purple.android.app.menu.MenuManager;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarkManager;
import com.raltalor.purple.android.app.purple.PurpleAppState;
import com.raltalor.purple.android.commons.ActivityContextModule;
import com.raltalor.purple.android.commons.AndroidModule;
import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.commons.ApplicationContextFactory;
import com.raltalor.purple.android.commons.ConnectivityManagerFactory;
import com.raltalor.purple.android.commons.ResourcesFactory;
import com.raltalor.purple.android.commons.SharedPreferencesFactory;
import com.raltalor.purple.android.commons.preferences.Preferences;
import com.raltalor.purple.android.commons.settings.DeviceSettings;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskEventPublisher;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.data.DataSource;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.action.KioskActionFragment;
import com.raltalor.purple.android.kiosk.purple.action.KioskActionFragmentMembersInjector;
import com.raltalor.purple.android.kiosk.purple.category.CategoryProvider;
import com.raltalor.purple.android.kiosk.purple.action.KioskActionManagerFactory;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;
import com.raltalor.purple.android.kiosk.purple.database.CacheFactory;
import com.raltalor.purple.android.kiosk.purple.database.IssueRepository;
import com.raltalor.purple.android.kiosk.purple.database.KioskDatabaseHelper;
import com.raltalor.purple.android.kiosk.purple.database.KioskDatabaseHelperFactory;
import com.raltalor.purple.android.kiosk.purple.detail.FragmentHolder;
import com.raltalor.purple.android.kiosk.purple.detail.IssueDetailFragment;
import com.raltalor.purple.android.kiosk.purple.detail.IssueDetailFragmentMembersInjector;
import com.raltalor.purple.android.kiosk.purple.detail.IssueDetailModule;
import com.raltalor.purple.android.kiosk.purple.detail.IssueDetailPageFragment;
import com.raltalor.purple.android.kiosk.purple.detail.IssueDetailPageFragmentMembersInjector;
import com.raltalor.purple.android.kiosk.purple.detail.IssueDetailPresenter;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementAPI;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementFactory;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementFragment;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementFragmentMembersInjector;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementItemFragment;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementItemFragmentMembersInjector;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementModule;
import com.raltalor.purple.android.kiosk.purple.entitlement.Entitlement;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementPresenter;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementPresenterFactory;
import com.raltalor.purple.android.kiosk.purple.entitlement.KioskHtmlEntitlementLoginFragment;
import com.raltalor.purple.android.kiosk.purple.entitlement.KioskHtmlEntitlementLoginFragmentMembersInjector;
import com.raltalor.purple.android.kiosk.purple.entitlement.KioskHtmlEntitlementModule;
import com.raltalor.purple.android.kiosk.purple.entitlement.KioskHtmlEntitlementPresenter;
import com.raltalor.purple.android.kiosk.purple.entitlement.KioskHtmlEntitlementPresenterFactory;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementService;
import com.raltalor.purple.android.kiosk.purple.entitlement.PurpleEntitlementManagerFactory;
import com.raltalor.purple.android.kiosk.purple.model.KioskAPI;
import com.raltalor.purple.android.kiosk.purple.preview.IssuePreviewFragment;
import com.raltalor.purple.android.kiosk.purple.preview.IssuePreviewFragmentMembersInjector;
import com.raltalor.purple.android.kiosk.purple.preview.KioskIssuePreviewActivity;
import com.raltalor.purple.android.kiosk.purple.purchase.PurchaseFragment;
import com.raltalor.purple.android.kiosk.purple.purchase.PurchaseFragmentMembersInjector;
import com.raltalor.purple.android.kiosk.purple.purchase.PurchaseManagerFactory;
import com.raltalor.purple.android.kiosk.purple.purchase.PurchaseModule;
import com.raltalor.purple.android.kiosk.purple.purchase.SubscriptionValidator;
import com.raltalor.purple.android.kiosk.purple.purchase.SubscriptionValidatorFactory;
import com.raltalor.purple.android.kiosk.purple.search.SearchFragment;
import com.raltalor.purple.android.kiosk.purple.search.SearchFragmentMembersInjector;
import com.raltalor.purple.android.kiosk.purple.service.SearchService;
import com.raltalor.purple.android.kiosk.purple.service.PurpleKioskServiceFactory;
import com.raltalor.purple.android.kiosk.purple.service.SearchAPI;
import com.raltalor.purple.android.kiosk.purple.service.SubscriptionAPI;
import com.raltalor.purple.android.presenter.storytelling.StorytellingFragment;
import com.raltalor.purple.android.kiosk.purple.storytelling.StorytellingFragmentMembersInjector;
import com.raltalor.purple.android.kiosk.purple.storytelling.StorytellingModule;
import com.raltalor.purple.android.kiosk.purple.subscriptions.ManageSubscriptionsFragment;
import com.raltalor.purple.android.kiosk.purple.subscriptions.ManageSubscriptionsFragmentMembersInjector;
import com.raltalor.purple.android.kiosk.purple.subscriptions.ManageSubscriptionsHtmlFragment;
import com.raltalor.purple.android.kiosk.purple.subscriptions.ManageSubscriptionsHtmlMembersInjector;
import com.raltalor.purple.android.kiosk.purple.subscriptions.SubscriptionsFragment;
import com.raltalor.purple.android.kiosk.purple.subscriptions.SubscriptionFragmentMembersInjector;
import com.raltalor.purple.android.kiosk.purple.subscriptions.SubscriptionsHtmlPresenter;
import com.raltalor.purple.android.kiosk.purple.subscriptions.SubscriptionsHtmlPresenterFactory;
import com.raltalor.purple.android.kiosk.purple.subscriptions.offers.SubscriptionOffersFragment;
import com.raltalor.purple.android.kiosk.purple.subscriptions.offers.SubscriptionOffersFragmentMembersInjector;
import com.raltalor.purple.scriptingengine.android.ScriptEngine;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.content.ContentLoader;

import java.util.Set;

import javax.inject.Provider;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SetFactory;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.simpleframework.xml.Serializer;

import retrofit2.Retrofit;

/**
 * Root component for the kiosk. Each provider field is assigned exactly once in initialize(),
 * except entitlementManagerProvider: it first holds a delegate to break a dependency cycle and is
 * replaced by the scoped provider later in the same method.
 */
public final class DaggerPurpleKioskComponent implements PurpleKioskComponent {
    /**
     * Scoped, so the logging interceptor, base URL, entitlement service, purchase manager, user
     * manager and every screen that asks for it share one KioskConfigurationManager. That instance
     * is built from the application, the app options and the menu manager.
     */
    private Provider<KioskConfigurationManager> kioskConfigurationProvider;

    /**
     * Unscoped, but it is read only by providers that are themselves scoped (shared preferences
     * via preferences, connectivity manager, network status), so in practice it runs once for each
     * of those singletons.
     */
    private Provider<Context> applicationContextProvider;

    private Provider<Resources> resourcesProvider;

    /**
     * Scoped preferences built from resources and shared preferences. Most targets receive the
     * instance, but PurpleKioskContext receives this provider object itself.
     */
    private Provider<Preferences> preferencesProvider;

    private Provider<AppPreferences> appPreferencesProvider;

    private Provider<SharedPreferences> sharedPreferencesProvider;

    /**
     * Scoped app state built from the application, the kiosk context, app preferences and the
     * kiosk configuration. The API interceptor reads it, and so do the subscriptions fragment and
     * the issue info view.
     */
    private Provider<PurpleAppState> purpleAppStateProvider;

    /**
     * Scoped interceptor that was built around the DelegateFactory, not around the final
     * entitlement manager provider. That is how it can exist before the manager is wired.
     */
    private Provider<Interceptor> entitlementInterceptorProvider;

    /**
     * Each get() builds a new set holding the two scoped interceptors, so every HTTP client sees
     * the same two interceptor instances. Both the shared client and the search client consume it.
     */
    private Provider<Set<Interceptor>> interceptorSetProvider;

    private Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

    /**
     * Scoped client that both the entitlement Retrofit and the kiosk Retrofit use. Search builds
     * its own client from the same interceptor set.
     */
    private Provider<OkHttpClient> okHttpClientProvider;

    private Provider<Interceptor> apiInterceptorProvider;

    /**
     * Scoped, so all three Retrofit instances (entitlement, kiosk, search) share one base URL
     * taken from the kiosk configuration.
     */
    private Provider<HttpUrl> baseUrlProvider;

    /**
     * Scoped Retrofit that backs the EntitlementAPI and the SubscriptionAPI, and is also passed
     * whole to the entitlement service.
     */
    private Provider<Retrofit> retrofitEntitlementProvider;

    private Provider<EntitlementAPI> entitlementApiProvider;

    private Provider<KioskEventPublisher> kioskEventPublisherProvider;

    private Provider<AppEnvironment> appEnvironmentProvider;

    private Provider<MetadataManager> metadataManagerProvider;

    private Provider<EntitlementService> entitlementServiceProvider;

    /**
     * Holds a DelegateFactory from the start of initialize() until the scoped provider replaces
     * it. Anything built in between captured the delegate, which forwards to the same scoped
     * instance.
     */
    private Provider<EntitlementManager> entitlementManagerProvider;

    /**
     * Unscoped: each get() asks the module again for a KioskConfig from the same
     * PurpleKioskContext. Many other unscoped providers derive from it.
     */
    private Provider<KioskConfig> kioskConfigProvider;

    private Provider<ContentManager> contentManagerProvider;

    private Provider<Application> applicationProvider;

    private Provider<ConnectivityManager> connectivityManagerProvider;

    /**
     * Scoped billing strategy built only from the application. The subscription validator, the
     * purchase manager and the user manager share it.
     */
    private Provider<BillingServiceStrategy> billingStrategyProvider;

    private Provider<DeviceSettings> deviceSettingsProvider;

    /**
     * Built by NetworkStatusFactory from the connectivity manager and the application context, and
     * scoped. Screens receive it under names such as connectivity, network monitor, connectivity
     * service and app context.
     */
    private Provider<AppContext> appContextProvider;

    private Provider<SubscriptionAPI> subscriptionApiProvider;

    private Provider<SubscriptionValidator> subscriptionValidatorProvider;

    private Provider<de.psdev.asyncotto.EventBus> eventBusProvider;

    /**
     * Typed as KioskContentCleaner but built by PurchaseManagerFactory and scoped. Targets inject
     * it as purchase manager, purchase state and issue checker, and all of them get one instance.
     */
    private Provider<KioskContentCleaner> purchaseManagerProvider;

    private Provider<KioskUserManager> kioskUserManagerProvider;

    private Provider<SearchService> searchServiceProvider;

    /**
     * Unscoped factory over the scoped search service. Presenter factories and the kiosk manager
     * take this provider, while direct field injections go through provideKioskStorage() instead.
     */
    private Provider<KioskStorage> kioskStorageProvider;

    private Provider<AppOptions> appOptionsProvider;

    private Provider<DownloadQueue> downloadQueueProvider;

    /**
     * Scoped serializer built from StringFactory and used only by the kiosk Retrofit. It is a
     * separate object from xmlSerializerProvider.
     */
    private Provider<Serializer> kioskSerializerProvider;

    private Provider<Retrofit> kioskRetrofitProvider;

    private Provider<KioskAPI> kioskApiProvider;

    /**
     * Scoped, so the issue repository and the kiosk synchronizer work on one database helper
     * instance.
     */
    private Provider<KioskDatabaseHelper> databaseHelperProvider;

    private Provider<IssueRepository> issueRepositoryProvider;

    private Provider<DataSource> dataSourceProvider;

    private Provider<BookmarkManager> bookmarkManagerProvider;

    /**
     * Scoped synchronizer combining the kiosk API, the data source, the database helper, the
     * bookmark manager and the kiosk config.
     */
    private Provider<KioskSynchronizer> kioskSynchronizerProvider;

    private Provider<ActionUrlManager> actionUrlManagerProvider;

    /**
     * Scoped factory built from the builder's LinkModule and the kiosk configuration. Fragments,
     * adapters, presenters and the kiosk manager share it.
     */
    private Provider<FragmentFactory> fragmentFactoryProvider;

    private Provider<AppResourcesManager> appResourcesManagerProvider;

    private Provider<Serializer> xmlSerializerProvider;

    private Provider<AppLogger> appLoggerProvider;

    /**
     * Scoped, built by KioskActionManagerFactory from the resources manager, the second XML
     * serializer and the app logger. The kiosk manager and the action fragment consume it.
     */
    private Provider<CategoryProvider> categoryProviderProvider;

    /**
     * Scoped KioskManagerImpl with eighteen dependencies. Nearly every injection target receives
     * this same instance, some under names such as change tracker or issue provider.
     */
    private Provider<KioskManagerImpl> kioskManagerProvider;

    private Provider<PurpleKioskContext> purpleKioskContextProvider;

    /**
     * Separate scoped client for search, built from the same interceptor set and logging
     * interceptor plus the kiosk configuration.
     */
    private Provider<OkHttpClient> searchOkHttpClientProvider;

    private Provider<Retrofit> retrofitSearchProvider;

    private Provider<SearchAPI> searchApiProvider;

    private Provider<MenuManager> menuManagerProvider;

    /**
     * Plain copy of the builder's Application. provideResources() reads it, and it is set at the
     * very end of initialize().
     */
    private Application application;

    /**
     * Read only by provideKioskConfig().
     */
    private PurpleKioskContext purpleKioskContext;

    private DaggerPurpleKioskComponent(DaggerPurpleKioskComponentBuilder builder) {
        initialize(builder);
    }

    /**
     * Each call returns a new builder, and each build() on it creates an independent component
     * with its own singletons.
     */
    public static PurpleKioskComponent.Builder builder() {
        return new DaggerPurpleKioskComponentBuilder();
    }

    /**
     * Wraps the scoped SearchService through the module on every call. A null result throws
     * NullPointerException with the message shown.
     */
    private KioskStorage provideKioskStorage() {
        return Preconditions.checkNotNull(PurpleKioskModule.provideKioskStorage(searchServiceProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Calls the module on every request with the one scoped issue repository, so callers may
     * receive different DataSource wrappers around a shared repository.
     */
    private DataSource provideDataSource() {
        return Preconditions.checkNotNull(PurpleKioskModule.provideDataSource(issueRepositoryProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Not cached. Every call passes the plain context field to the module again, and the helpers
     * below call it too, so one request for app options or a menu manager costs two module calls.
     */
    private KioskConfig provideKioskConfig() {
        return Preconditions.checkNotNull(PurpleKioskModule.provideKioskConfig(purpleKioskContext),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * This and the next eight helpers share a shape: derive a KioskConfig through
     * provideKioskConfig(), hand it to one module method, and reject a null result with a
     * NullPointerException carrying the message shown.
     */
    private AppOptions provideAppOptions() {
        return Preconditions.checkNotNull(PurpleKioskModule.provideAppOptions(provideKioskConfig()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    private DownloadQueue provideDownloadQueue() {
        return Preconditions.checkNotNull(PurpleKioskModule.provideDownloadQueue(provideKioskConfig()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    private MenuManager provideMenuManager() {
        return Preconditions.checkNotNull(PurpleKioskModule.provideMenu(provideKioskConfig()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    private ActionUrlManager provideActionUrlManager() {
        return Preconditions.checkNotNull(PurpleKioskModule.provideActionUrlManager(provideKioskConfig()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    private MetadataManager provideMetadataManager() {
        return Preconditions.checkNotNull(PurpleKioskModule.provideMetadataManager(provideKioskConfig()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    private AppLogger provideAppLogger() {
        return Preconditions.checkNotNull(PurpleKioskModule.provideAppLogger(provideKioskConfig()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    private AppResourcesManager provideAppResourcesManager() {
        return Preconditions.checkNotNull(PurpleKioskModule.provideAppResourcesManager(provideKioskConfig()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    private ContentManager provideContentManager() {
        return Preconditions.checkNotNull(PurpleKioskModule.provideContentManager(provideKioskConfig()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Passes the scoped KioskManagerImpl through the module to obtain it as a KioskManager. Only
     * the overview fragment is injected this way; other targets receive the impl directly.
     */
    private KioskManager provideKioskManager() {
        return Preconditions.checkNotNull(PurpleKioskModule.provideKioskManager(kioskManagerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Unscoped, unlike kioskEventPublisherProvider, which builds through its own factory. This
     * helper backs the subcomponent's kioskEventPublisher() accessor.
     */
    private KioskEventPublisher provideKioskEventPublisher() {
        return Preconditions.checkNotNull(PurpleKioskModule.provideKioskEventPublisher(provideKioskConfig()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Reads the application field, which initialize() assigns last, so it is meaningful only once
     * construction has returned.
     */
    private Resources provideResources() {
        return Preconditions.checkNotNull(AndroidModule.provideResources(application),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Order matters: each factory captures the provider fields as they stand when it is created,
     * so a field read before its assignment would be captured as null. For example,
     * appOptionsProvider on the next lines needs kioskConfigProvider, which is assigned just
     * before it.
     */
    private void initialize(final DaggerPurpleKioskComponentBuilder builder) {
        // Both instances were null-checked by the builder. Each get() on these two providers
        // returns the very object the caller supplied.
        applicationProvider = InstanceFactory.create(builder.application);
        purpleKioskContextProvider = InstanceFactory.create(builder.context);
        kioskConfigProvider = KioskContextFactory.create(purpleKioskContextProvider);
        appOptionsProvider = ProvideAppOptionsFactory.create(kioskConfigProvider);
        this.menuManagerProvider = MenuFactory.create(kioskConfigProvider);
        // DoubleCheck creates the KioskConfigurationManager lazily on the first get() and returns
        // that same object afterwards, including across threads.
        this.kioskConfigurationProvider = DoubleCheck.provider(
                KioskConfigurationFactory.create(applicationProvider, appOptionsProvider, this.menuManagerProvider));
        // These three providers are unscoped, but the scoped preferences below are their only
        // reader, so each runs at most once in practice.
        this.resourcesProvider = ResourcesFactory.create(applicationProvider);
        this.applicationContextProvider = ApplicationContextFactory.create(applicationProvider);
        this.sharedPreferencesProvider = SharedPreferencesFactory.create(this.applicationContextProvider);
        this.preferencesProvider = DoubleCheck.provider(
                AppSettingsFactory.create(this.resourcesProvider, this.sharedPreferencesProvider));
        this.appPreferencesProvider = AppPreferencesFactory.create(kioskConfigProvider);
        this.purpleAppStateProvider = DoubleCheck.provider(PurpleModuleFactory.create(applicationProvider,
                purpleKioskContextProvider, this.appPreferencesProvider, kioskConfigurationProvider));
        // Scoped interceptor built from the app state. It is the first of the two entries in the
        // interceptor set.
        this.apiInterceptorProvider = DoubleCheck.provider(ApiInterceptorFactory.create(purpleAppStateProvider));
        // The entitlement manager is reached again through the interceptors of its own HTTP client,
        // so a delegate stands in until the real provider exists.
        this.entitlementManagerProvider = new DelegateFactory<>();
        this.entitlementInterceptorProvider = DoubleCheck.provider(
                EntitlementInterceptorFactory.create(this.entitlementManagerProvider));
        // Declares two individual providers and no collection providers. Each get() calls both and
        // returns a fresh set, which the two HTTP clients receive.
        this.interceptorSetProvider = SetFactory.<Interceptor>builder(2, 0)
                .addProvider(apiInterceptorProvider)
                .addProvider(entitlementInterceptorProvider)
                .build();
        // Scoped logging interceptor configured from the kiosk configuration and shared by both
        // HTTP clients.
        this.loggingInterceptorProvider = DoubleCheck.provider(
                LoggingInterceptorFactory.create(kioskConfigurationProvider));
        this.okHttpClientProvider = DoubleCheck.provider(
                OkHttpClientFactory.create(interceptorSetProvider, loggingInterceptorProvider));
        // The base URL is derived once from the kiosk configuration and then reused by every
        // Retrofit instance.
        this.baseUrlProvider = DoubleCheck.provider(BaseUrlFactory.create(kioskConfigurationProvider));
        this.retrofitEntitlementProvider = DoubleCheck.provider(
                RetrofitFactory.create(okHttpClientProvider, baseUrlProvider));
        this.entitlementApiProvider = DoubleCheck.provider(
                EntitlementApiFactory.create(retrofitEntitlementProvider));
        this.kioskEventPublisherProvider = KioskEventPublisherFactory.create(kioskConfigProvider);
        this.appEnvironmentProvider = ProvideAppEnvironmentFactory.create(kioskConfigProvider);
        this.metadataManagerProvider = MetadataManagerFactory.create(kioskConfigProvider);
        // Closes a cycle: entitlement service, then entitlement Retrofit, then client, then
        // interceptor set, then entitlement interceptor, and back to the entitlement manager that
        // wraps this service. The delegate breaks that loop.
        this.entitlementServiceProvider = DoubleCheck.provider(PurpleEntitlementManagerFactory.create(
                kioskConfigurationProvider, preferencesProvider, retrofitEntitlementProvider,
                entitlementApiProvider, kioskEventPublisherProvider, this.appEnvironmentProvider,
                metadataManagerProvider));
        // The field still holds the delegate at this point, so it is captured here before the next
        // line overwrites the field.
        DelegateFactory<EntitlementManager> entitlementManagerDelegate =
                (DelegateFactory) this.entitlementManagerProvider;
        this.entitlementManagerProvider = DoubleCheck.provider(
                EntitlementManagerFactory.create(entitlementServiceProvider));
        // After this call the delegate's get() returns the scoped manager. Before it, a get() on
        // the delegate would throw IllegalStateException. Nothing requests it during initialize()
        // because the interceptor holding it is created lazily.
        entitlementManagerDelegate.setDelegatedProvider(this.entitlementManagerProvider);
        this.contentManagerProvider = ContentFactory.create(kioskConfigProvider);
        this.billingStrategyProvider = DoubleCheck.provider(BillingServiceStrategyFactory.create(applicationProvider));
        this.deviceSettingsProvider = DoubleCheck.provider(
                DeviceSettingsFactory.create(applicationProvider, preferencesProvider));
        // Unscoped connectivity manager. The scoped network status object on the next line is its
        // only reader.
        this.connectivityManagerProvider = ConnectivityManagerFactory.create(this.applicationContextProvider);
        this.appContextProvider = DoubleCheck.provider(
                NetworkStatusFactory.create(connectivityManagerProvider, this.applicationContextProvider));
        // Subscription calls reuse the entitlement Retrofit, and with it the shared client,
        // interceptors and base URL.
        this.subscriptionApiProvider = DoubleCheck.provider(
                SubscriptionApiFactory.create(retrofitEntitlementProvider));
        this.subscriptionValidatorProvider = DoubleCheck.provider(SubscriptionValidatorFactory.create(
                billingStrategyProvider, deviceSettingsProvider, appContextProvider, subscriptionApiProvider));
        // Scoped event bus with no dependencies. Every fragment injected below receives this
        // single bus.
        this.eventBusProvider = DoubleCheck.provider(PsdevFactory.create());
        // Uses the builder's PurchaseModule, which build() has already defaulted. The entitlement
        // manager argument is the scoped provider, since the delegate has been resolved by now.
        this.purchaseManagerProvider = DoubleCheck.provider(PurchaseManagerFactory.create(builder.purchaseModule,
                applicationProvider, kioskConfigurationProvider, billingStrategyProvider, subscriptionValidatorProvider,
                preferencesProvider, entitlementManagerProvider, eventBusProvider, kioskEventPublisherProvider));
        // Built from the builder's UserModule, which build() has defaulted, together with the
        // purchase manager, app state, billing strategy and entitlement manager.
        this.kioskUserManagerProvider = DoubleCheck.provider(KioskUserManagerFactory.create(builder.userModule,
                purchaseManagerProvider, purpleAppStateProvider, billingStrategyProvider, entitlementManagerProvider));
        // Scoped search service. Its user-manager dependency pulls in purchase, billing and
        // entitlement on first use.
        this.searchServiceProvider = DoubleCheck.provider(PurpleKioskServiceFactory.create(contentManagerProvider,
                kioskConfigurationProvider, kioskUserManagerProvider, appOptionsProvider));
        kioskStorageProvider = SearchServiceFactory.create(searchServiceProvider);
        // Despite the factory's name, this provider yields a DownloadQueue derived from the kiosk
        // config, and it is unscoped.
        downloadQueueProvider = ProvideAppConfigurationFactory.create(kioskConfigProvider);
        kioskSerializerProvider = DoubleCheck.provider(KioskSerializerFactory.create(StringFactory.create()));
        // The kiosk Retrofit shares the entitlement client and base URL but uses the kiosk
        // serializer.
        kioskRetrofitProvider = DoubleCheck.provider(
                KioskRetrofitFactory.create(okHttpClientProvider, kioskSerializerProvider, baseUrlProvider));
        kioskApiProvider = DoubleCheck.provider(KioskApiFactory.create(kioskRetrofitProvider));
        databaseHelperProvider = DoubleCheck.provider(KioskDatabaseHelperFactory.createFactory(applicationProvider));
        // Scoped repository built by CacheFactory over the shared database helper. It backs both
        // dataSourceProvider and provideDataSource().
        issueRepositoryProvider = DoubleCheck.provider(CacheFactory.createFactory(databaseHelperProvider));
        // Unscoped DataSource over the scoped repository. It is passed to the synchronizer and to
        // the kiosk manager.
        dataSourceProvider = KioskComponentFactory.create(issueRepositoryProvider);
        bookmarkManagerProvider = AppBindingFactory.create(kioskConfigProvider);
        kioskSynchronizerProvider = DoubleCheck.provider(KioskModuleFactory.create(kioskApiProvider,
                dataSourceProvider, databaseHelperProvider, bookmarkManagerProvider, kioskConfigProvider));
        actionUrlManagerProvider = ProvideActionUrlManagerFactory.create(kioskConfigProvider);
        // The only use of the builder's LinkModule.
        fragmentFactoryProvider = DoubleCheck.provider(
                KioskLinkHandlerFactory.create(builder.linkModule, kioskConfigurationProvider));
        appResourcesManagerProvider = ProvideLinkManagerFactory.create(kioskConfigProvider);
        // A second serializer, distinct from kioskSerializerProvider. It is used by the action manager
        // and the action fragment.
        xmlSerializerProvider = DoubleCheck.provider(XmlSerializerFactory.create());
        appLoggerProvider = ProvideAppLoggerFactory.create(kioskConfigProvider);
        // This provider must be created before kioskManagerProvider below, because the manager's
        // factory captures it.
        categoryProviderProvider = DoubleCheck.provider(
                KioskActionManagerFactory.create(appResourcesManagerProvider, xmlSerializerProvider, appLoggerProvider));
        // Placed after every provider it lists. Moving it earlier would capture null fields and
        // fail on first get().
        kioskManagerProvider = DoubleCheck.provider(PurpleKioskManagerFactory.create(applicationProvider,
                kioskConfigProvider, menuManagerProvider, kioskStorageProvider, eventBusProvider, appContextProvider,
                downloadQueueProvider, kioskApiProvider, kioskSynchronizerProvider, purchaseManagerProvider, preferencesProvider,
                kioskConfigurationProvider, entitlementManagerProvider, actionUrlManagerProvider, bookmarkManagerProvider,
                fragmentFactoryProvider, dataSourceProvider, categoryProviderProvider));
        // Kept as a plain field because provideKioskConfig() passes the instance straight to the
        // module. purpleKioskContextProvider wraps this same object.
        purpleKioskContext = builder.context;
        // The search client shares the interceptor set and the logging interceptor with the main
        // client but is a separate scoped instance.
        searchOkHttpClientProvider = DoubleCheck.provider(OkHttpClientWithLoggingFactory.create(interceptorSetProvider,
                loggingInterceptorProvider, kioskConfigurationProvider));
        retrofitSearchProvider = DoubleCheck.provider(RetrofitWithClientFactory.create(searchOkHttpClientProvider, baseUrlProvider));
        searchApiProvider = DoubleCheck.provider(SearchApiFactory.create(retrofitSearchProvider));
        // Assigned last. Only provideResources() reads it, and only after construction.
        this.application = builder.application;
    }

    /**
     * Public entry point for filling a PurpleKioskContext's fields from this component's graph.
     */
    @Override
    public void inject(PurpleKioskContext instance) {
        injectContext(instance);
    }

    /**
     * Each call returns a fresh builder tied to this component instance, so every issue
     * subcomponent shares the outer singletons.
     */
    @Override
    public IssueSubcomponent.Builder issueSubcomponentBuilder() {
        return new IssueSubcomponentBuilderImpl();
    }

    /**
     * The first get() here on kioskManagerProvider builds the whole chain of scoped dependencies
     * the manager needs.
     */
    private PurpleKioskContext injectContext(PurpleKioskContext instance) {
        PurpleKioskContextMembersInjector.injectKioskConfiguration(instance, kioskConfigurationProvider.get());
        PurpleKioskContextMembersInjector.injectEntitlementManager(instance, entitlementManagerProvider.get());
        PurpleKioskContextMembersInjector.injectKioskService(instance, provideKioskStorage());
        PurpleKioskContextMembersInjector.injectPurchaseManager(instance, purchaseManagerProvider.get());
        PurpleKioskContextMembersInjector.injectKioskManager(instance, kioskManagerProvider.get());
        // Passes the provider object itself, not an instance, so the context obtains the scoped
        // preferences whenever it calls get().
        PurpleKioskContextMembersInjector.injectPreferencesProvider(instance, preferencesProvider);
        PurpleKioskContextMembersInjector.injectFragmentFactory(instance, fragmentFactoryProvider.get());
        PurpleKioskContextMembersInjector.injectDeviceSettings(instance, deviceSettingsProvider.get());
        PurpleKioskContextMembersInjector.injectIssueDataSource(instance, provideDataSource());
        return instance;
    }

    /**
     * The builder stores the two required inputs and the three modules. Neither setter accepts
     * null: the concrete setters throw NullPointerException immediately, whereas a missing value
     * throws IllegalStateException at build().
     */
    private static final class DaggerPurpleKioskComponentBuilder implements PurpleKioskComponent.Builder {
        private PurchaseModule purchaseModule;

        private UserModule userModule;

        private LinkModule linkModule;

        private Application application;

        private PurpleKioskContext context;

        @Override
        public PurpleKioskComponent.Builder setApplication(Application application) {
            return application(application);
        }

        @Override
        public PurpleKioskComponent.Builder setContext(PurpleKioskContext context) {
            return context(context);
        }

        /**
         * The modules have no setters here, so each build() creates fresh PurchaseModule,
         * UserModule and LinkModule instances. Only the application and the context are required.
         */
        @Override
        public PurpleKioskComponent build() {
            if (purchaseModule == null) {
                this.purchaseModule = new PurchaseModule();
            }
            if (userModule == null) {
                this.userModule = new UserModule();
            }
            if (linkModule == null) {
                this.linkModule = new LinkModule();
            }
            // Reached only when setApplication() was never called, because passing null to the
            // setter already throws.
            if (application == null) {
                throw new IllegalStateException(Application.class.getCanonicalName()
                        + " must be set");
            }
            if (context == null) {
                throw new IllegalStateException(PurpleKioskContext.class.getCanonicalName()
                        + " must be set");
            }
            // Because the modules are stored on the builder, calling build() again reuses those
            // module objects but creates a new component with new singletons.
            return new DaggerPurpleKioskComponent(this);
        }

        public DaggerPurpleKioskComponentBuilder application(Application application) {
            this.application = Preconditions.checkNotNull(application);
            return this;
        }

        public DaggerPurpleKioskComponentBuilder context(PurpleKioskContext context) {
            this.context = Preconditions.checkNotNull(context);
            return this;
        }
    }

    /**
     * Inner, non-static class, so the subcomponent it builds reads the enclosing component's
     * providers. The FragmentModule and Activity are required. The context module defaults to a fresh
     * ActivityContextModule because no setter exists for it.
     */
    private final class IssueSubcomponentBuilderImpl implements IssueSubcomponent.Builder {
        private FragmentModule module;

        private ActivityContextModule contextModule;

        private Activity activity;

        @Override
        public IssueSubcomponent.Builder activity(Activity activity) {
            return setActivity(activity);
        }

        @Override
        public IssueSubcomponent.Builder fragmentModule(FragmentModule module) {
            return setModule(module);
        }

        @Override
        public IssueSubcomponent build() {
            if (module == null) {
                throw new IllegalStateException(FragmentModule.class.getCanonicalName()
                        + " must be set");
            }
            if (contextModule == null) {
                this.contextModule = new ActivityContextModule();
            }
            if (activity == null) {
                throw new IllegalStateException(Activity.class.getCanonicalName() + " must be set");
            }
            return new IssueSubcomponentImpl(this);
        }

        public IssueSubcomponentBuilderImpl setActivity(Activity activity) {
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        public IssueSubcomponentBuilderImpl setModule(FragmentModule module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }
    }

    /**
     * Inner class, so it reads the outer component's provider fields directly. Its own state is
     * the per-activity navigator, fragment holder, presenter providers, the Activity and the
     * context module.
     */
    private final class IssueSubcomponentImpl implements IssueSubcomponent {
        private Provider<FragmentNavigator> fragmentNavigatorProvider;

        private Provider<EntitlementPresenter> entitlementPresenterProvider;

        private Provider<SubscriptionsHtmlPresenter> subscriptionsPresenterProvider;

        private Activity activity;

        private ActivityContextModule contextModule;

        private Provider<FragmentHolder> fragmentHolderProvider;

        private IssueSubcomponentImpl(IssueSubcomponentBuilderImpl builder) {
            initialize(builder);
        }

        /**
         * Asks the context module for a Context derived from the stored activity on every call,
         * with nothing cached. The editor binding's script engine consumes it.
         */
        private Context provideContext() {
            return Preconditions.checkNotNull(contextModule.provideContext(activity),
                    "Cannot return null from a non-@Nullable @Provides method");
        }

        /**
         * Scoped only within this subcomponent: each activity's subcomponent gets its own
         * navigator and fragment holder.
         */
        private void initialize(final IssueSubcomponentBuilderImpl builder) {
            // Scoped here, so all fragments injected through one subcomponent share a single
            // navigator built from that builder's FragmentModule.
            this.fragmentNavigatorProvider = DoubleCheck.provider(FragmentNavigatorFactory.create(builder.module));
            // Unscoped, so each get() on this provider builds a new EntitlementPresenter from the
            // shared outer singletons. EntitlementFragment receives the provider and decides when
            // to call it.
            this.entitlementPresenterProvider = EntitlementPresenterFactory.create(
                    eventBusProvider,
                    kioskConfigurationProvider,
                    entitlementManagerProvider,
                    purchaseManagerProvider,
                    kioskManagerProvider,
                    appContextProvider,
                    kioskStorageProvider,
                    kioskConfigProvider,
                    fragmentFactoryProvider,
                    kioskEventPublisherProvider);
            // Unscoped presenter factory over the kiosk configuration and the resources manager,
            // handed to the HTML subscriptions fragment as a provider.
            this.subscriptionsPresenterProvider = SubscriptionsHtmlPresenterFactory.create(
                    kioskConfigurationProvider, appResourcesManagerProvider);
            activity = builder.activity;
            contextModule = builder.contextModule;
            // Scoped per subcomponent and built from the same FragmentModule as the navigator. The
            // issue detail presenter in ActivityBindingImpl reads it.
            fragmentHolderProvider = DoubleCheck.provider(
                    FragmentHolderFactory.create(builder.module, appResourcesManagerProvider));
        }

        @Override
        public void inject(KioskIssuePreviewActivity instance) {
        }

        @Override
        public void inject(PurpleKioskFragment instance) {
            injectPurpleKioskFragment(instance);
        }

        @Override
        public void inject(PurpleSingleIssueKioskFragment instance) {
            injectSingleIssueFragment(instance);
        }

        @Override
        public void inject(KioskIssuesFragment instance) {
            injectKioskIssuesFragment(instance);
        }

        @Override
        public void inject(KioskActionFragment instance) {
            injectKioskAction(instance);
        }

        @Override
        public void inject(PurchaseFragment instance) {
            injectPurchase(instance);
        }

        @Override
        public void inject(EntitlementFragment instance) {
            injectEntitlement(instance);
        }

        @Override
        public void inject(KioskUrlHandler instance) {
            injectKioskUrlHandler(instance);
        }

        @Override
        public void inject(KioskContentView instance) {
            injectKioskContentView(instance);
        }

        @Override
        public void inject(IssueUrlHandler instance) {
            injectIssueUrlHandler(instance);
        }

        @Override
        public void inject(KioskIssuesAdapter instance) {
            injectKioskIssueAdapter(instance);
        }

        @Override
        public void inject(IssueDetailFragment instance) {
            injectIssueDetailFragment(instance);
        }

        @Override
        public void inject(ManageSubscriptionsHtmlFragment instance) {
            injectManageSubscriptionsHtmlFragment(instance);
        }

        @Override
        public void inject(IssuePreviewFragment instance) {
            injectIssuePreviewFragment(instance);
        }

        @Override
        public void inject(ManageSubscriptionsFragment instance) {
            injectManageSubscriptionsFragment(instance);
        }

        @Override
        public void inject(KioskOverviewFragment instance) {
            injectKioskOverviewFragment(instance);
        }

        @Override
        public void inject(SearchFragment instance) {
            injectSearchFragment(instance);
        }

        @Override
        public void inject(SubscriptionOffersFragment instance) {
            injectSubscriptionOffersFragment(instance);
        }

        @Override
        public void inject(SubscriptionsFragment instance) {
            injectSubscriptionsFragment(instance);
        }

        @Override
        public void inject(IssueItemView instance) {
            injectIssueItemView(instance);
        }

        @Override
        public void inject(CategoryItemView instance) {
            injectCategoryItemView(instance);
        }

        @Override
        public void inject(KioskIssueInfoView instance) {
            injectInfoView(instance);
        }

        /**
         * Exposes the outer scoped KioskConfigurationManager, so callers of any subcomponent get
         * the same object.
         */
        @Override
        public KioskConfigurationManager kioskConfiguration() {
            return kioskConfigurationProvider.get();
        }

        /**
         * Goes through provideKioskEventPublisher(), which asks the module each time, rather than
         * through the outer provider field.
         */
        @Override
        public KioskEventPublisher kioskEventPublisher() {
            return provideKioskEventPublisher();
        }

        @Override
        public EditorBinding.Builder editorBindingBuilder() {
            return new EditorBindingBuilderImpl();
        }

        @Override
        public EntitlementBinding.Builder entitlementBindingBuilder() {
            return new EntitlementBindingBuilderImpl();
        }

        @Override
        public EntitlementModuleBinding.Builder htmlEntitlementComponentBuilder() {
            return new EntitlementModuleBindingBuilderImpl();
        }

        @Override
        public ActivityBinding.Builder activityBindingBuilder() {
            return new ActivityBindingBuilderImpl();
        }

        /**
         * The first twelve calls fill base-class fields and the last five fill fields specific to
         * this fragment. Each provideX() helper here calls its module again.
         */
        private PurpleKioskFragment injectPurpleKioskFragment(PurpleKioskFragment instance) {
            BaseKioskFragmentMembersInjector.injectKioskManager(instance, kioskManagerProvider.get());
            BaseKioskFragmentMembersInjector.injectKioskService(instance, provideKioskStorage());
            BaseKioskFragmentMembersInjector.injectAppOptions(instance, provideAppOptions());
            BaseKioskFragmentMembersInjector.injectAppContext(instance, appContextProvider.get());
            BaseKioskFragmentMembersInjector.injectPreferences(instance, preferencesProvider.get());
            BaseKioskFragmentMembersInjector.injectDownloadQueue(instance, provideDownloadQueue());
            BaseKioskFragmentMembersInjector.injectMenuManager(instance, provideMenuManager());
            BaseKioskFragmentMembersInjector.injectActionUrlManager(instance, provideActionUrlManager());
            BaseKioskFragmentMembersInjector.injectPurchaseManager(instance, purchaseManagerProvider.get());
            BaseKioskFragmentMembersInjector.injectKioskConfiguration(instance, kioskConfigurationProvider.get());
            BaseKioskFragmentMembersInjector.injectEntitlementManager(instance, entitlementManagerProvider.get());
            BaseKioskFragmentMembersInjector.injectMetadataManager(instance, provideMetadataManager());
            PurpleKioskFragmentMembersInjector.injectEventBus(instance, eventBusProvider.get());
            // The per-subcomponent navigator, so every PurpleKioskFragment injected through this
            // subcomponent uses the same one.
            PurpleKioskFragmentMembersInjector.injectFragmentNavigator(instance, fragmentNavigatorProvider.get());
            PurpleKioskFragmentMembersInjector.injectKioskContext(instance, provideKioskConfig());
            PurpleKioskFragmentMembersInjector.injectFragmentFactory(instance, fragmentFactoryProvider.get());
            PurpleKioskFragmentMembersInjector.injectAppLogger(instance, provideAppLogger());
            return instance;
        }

        /**
         * The same twelve base injections as injectPurpleKioskFragment, plus only the issue data source.
         */
        private PurpleSingleIssueKioskFragment injectSingleIssueFragment(
                PurpleSingleIssueKioskFragment instance) {
            BaseKioskFragmentMembersInjector.injectKioskManager(instance, kioskManagerProvider.get());
            BaseKioskFragmentMembersInjector.injectKioskService(instance, provideKioskStorage());
            BaseKioskFragmentMembersInjector.injectAppOptions(instance, provideAppOptions());
            BaseKioskFragmentMembersInjector.injectAppContext(instance, appContextProvider.get());
            BaseKioskFragmentMembersInjector.injectPreferences(instance, preferencesProvider.get());
            BaseKioskFragmentMembersInjector.injectDownloadQueue(instance, provideDownloadQueue());
            BaseKioskFragmentMembersInjector.injectMenuManager(instance, provideMenuManager());
            BaseKioskFragmentMembersInjector.injectActionUrlManager(instance, provideActionUrlManager());
            BaseKioskFragmentMembersInjector.injectPurchaseManager(instance, purchaseManagerProvider.get());
            BaseKioskFragmentMembersInjector.injectKioskConfiguration(instance, kioskConfigurationProvider.get());
            BaseKioskFragmentMembersInjector.injectEntitlementManager(instance, entitlementManagerProvider.get());
            BaseKioskFragmentMembersInjector.injectMetadataManager(instance, provideMetadataManager());
            PurpleSingleIssueKioskFragmentMembersInjector.injectIssueDataSource(instance, provideDataSource());
            return instance;
        }

        /**
         * Several shared singletons arrive under role names here: the kiosk manager as change
         * tracker, storage as issue state provider, kiosk config as navigator, the purchase
         * manager as purchase state, and preferences as last selection store.
         */
        private KioskIssuesFragment injectKioskIssuesFragment(KioskIssuesFragment instance) {
            BaseFragmentMembersInjector.injectEventBus(instance, eventBusProvider.get());
            KioskIssuesFragmentMembersInjector.injectConnectivity(instance, appContextProvider.get());
            KioskIssuesFragmentMembersInjector.injectKioskChangeTracker(instance, kioskManagerProvider.get());
            KioskIssuesFragmentMembersInjector.injectIssueStateProvider(instance, provideKioskStorage());
            KioskIssuesFragmentMembersInjector.injectKioskConfiguration(instance, kioskConfigurationProvider.get());
            KioskIssuesFragmentMembersInjector.injectNavigator(instance, provideKioskConfig());
            KioskIssuesFragmentMembersInjector.injectPurchaseState(instance, purchaseManagerProvider.get());
            KioskIssuesFragmentMembersInjector.injectIssueFragmentFactory(instance, fragmentFactoryProvider.get());
            KioskIssuesFragmentMembersInjector.injectLastSelectionStore(instance, preferencesProvider.get());
            KioskIssuesFragmentMembersInjector.injectActionUrlManager(instance, provideActionUrlManager());
            return instance;
        }

        /**
         * Receives the second XML serializer, the one the category provider also uses, not the
         * kiosk Retrofit's serializer.
         */
        private KioskActionFragment injectKioskAction(KioskActionFragment instance) {
            KioskActionFragmentMembersInjector.injectSerializer(instance, xmlSerializerProvider.get());
            KioskActionFragmentMembersInjector.injectPreferences(instance, preferencesProvider.get());
            KioskActionFragmentMembersInjector.injectCategoryProvider(instance, categoryProviderProvider.get());
            KioskActionFragmentMembersInjector.injectKioskManager(instance, kioskManagerProvider.get());
            KioskActionFragmentMembersInjector.injectAppContext(instance, appContextProvider.get());
            return instance;
        }

        /**
         * Only the event bus goes through the base injector. The other three are purchase-specific
         * fields.
         */
        private PurchaseFragment injectPurchase(PurchaseFragment instance) {
            BaseFragmentMembersInjector.injectEventBus(instance, eventBusProvider.get());
            PurchaseFragmentMembersInjector.injectKioskManager(instance, kioskManagerProvider.get());
            PurchaseFragmentMembersInjector.injectIssueDataSource(instance, provideDataSource());
            PurchaseFragmentMembersInjector.injectKioskContext(instance, provideKioskConfig());
            return instance;
        }

        private EntitlementFragment injectEntitlement(EntitlementFragment instance) {
            BaseFragmentMembersInjector.injectEventBus(instance, eventBusProvider.get());
            // The fragment holds the presenter provider, so each presenter it asks for is new.
            EntitlementFragmentMembersInjector.injectPresenterProvider(instance, entitlementPresenterProvider);
            return instance;
        }

        /**
         * Receives the same three dependencies, in the same order, as the IssueUrlHandler
         * injection further down.
         */
        private KioskUrlHandler injectKioskUrlHandler(KioskUrlHandler instance) {
            KioskUrlHandlerMembersInjector.injectActionUrlManager(instance, provideActionUrlManager());
            KioskUrlHandlerMembersInjector.injectKioskService(instance, provideKioskStorage());
            KioskUrlHandlerMembersInjector.injectAppOptions(instance, provideAppOptions());
            return instance;
        }

        private KioskContentView injectKioskContentView(KioskContentView instance) {
            KioskContentViewMembersInjector.injectKioskManager(instance, kioskManagerProvider.get());
            KioskContentViewMembersInjector.injectKioskContext(instance, provideKioskConfig());
            return instance;
        }

        private IssueUrlHandler injectIssueUrlHandler(IssueUrlHandler instance) {
            IssueUrlHandlerMembersInjector.injectActionUrlManager(instance, provideActionUrlManager());
            IssueUrlHandlerMembersInjector.injectKioskService(instance, provideKioskStorage());
            IssueUrlHandlerMembersInjector.injectAppOptions(instance, provideAppOptions());
            return instance;
        }

        /**
         * The adapter gets the scoped kiosk manager, purchase manager, fragment factory and
         * network status, plus freshly provided storage and kiosk config.
         */
        private KioskIssuesAdapter injectKioskIssueAdapter(KioskIssuesAdapter instance) {
            KioskIssueAdapterMembersInjector.injectKioskService(instance, provideKioskStorage());
            KioskIssueAdapterMembersInjector.injectPurchaseManager(instance, purchaseManagerProvider.get());
            KioskIssueAdapterMembersInjector.injectFragmentFactory(instance, fragmentFactoryProvider.get());
            KioskIssueAdapterMembersInjector.injectKioskManager(instance, kioskManagerProvider.get());
            KioskIssueAdapterMembersInjector.injectKioskContext(instance, provideKioskConfig());
            KioskIssueAdapterMembersInjector.injectAppContext(instance, appContextProvider.get());
            return instance;
        }

        /**
         * Both the app logger and the resources manager are requested anew from the module on each
         * injection.
         */
        private IssueDetailFragment injectIssueDetailFragment(IssueDetailFragment instance) {
            BaseFragmentMembersInjector.injectEventBus(instance, eventBusProvider.get());
            IssueDetailFragmentMembersInjector.injectAppContext(instance, appContextProvider.get());
            IssueDetailFragmentMembersInjector.injectKioskManager(instance, kioskManagerProvider.get());
            IssueDetailFragmentMembersInjector.injectPreferences(instance, preferencesProvider.get());
            IssueDetailFragmentMembersInjector.injectKioskContext(instance, provideKioskConfig());
            IssueDetailFragmentMembersInjector.injectPurchaseManager(instance, purchaseManagerProvider.get());
            IssueDetailFragmentMembersInjector.injectAppResourcesManager(instance, provideAppResourcesManager());
            IssueDetailFragmentMembersInjector.injectFragmentFactory(instance, fragmentFactoryProvider.get());
            IssueDetailFragmentMembersInjector.injectActionUrlManager(instance, provideActionUrlManager());
            IssueDetailFragmentMembersInjector.injectAppLogger(instance, provideAppLogger());
            return instance;
        }

        private ManageSubscriptionsHtmlFragment injectManageSubscriptionsHtmlFragment(
                ManageSubscriptionsHtmlFragment instance) {
            BaseFragmentMembersInjector.injectEventBus(instance, eventBusProvider.get());
            // The HTML subscriptions fragment gets the unscoped presenter provider, so it builds
            // its own presenter on demand.
            ManageSubscriptionsHtmlMembersInjector.injectPresenterProvider(instance,
                    subscriptionsPresenterProvider);
            ManageSubscriptionsHtmlMembersInjector.injectMenuManager(instance, provideMenuManager());
            ManageSubscriptionsHtmlMembersInjector.injectKioskContext(instance, provideKioskConfig());
            ManageSubscriptionsHtmlMembersInjector.injectMetadataManager(instance, provideMetadataManager());
            ManageSubscriptionsHtmlMembersInjector.injectConnectivityService(instance, appContextProvider.get());
            return instance;
        }

        private IssuePreviewFragment injectIssuePreviewFragment(IssuePreviewFragment instance) {
            BaseFragmentMembersInjector.injectEventBus(instance, eventBusProvider.get());
            IssuePreviewFragmentMembersInjector.injectKioskService(instance, provideKioskStorage());
            IssuePreviewFragmentMembersInjector.injectPurchaseManager(instance, purchaseManagerProvider.get());
            IssuePreviewFragmentMembersInjector.injectKioskContext(instance, provideKioskConfig());
            IssuePreviewFragmentMembersInjector.injectAppContext(instance, appContextProvider.get());
            // The content manager comes from provideContentManager() and is not cached between
            // injections.
            IssuePreviewFragmentMembersInjector.injectContentManager(instance, provideContentManager());
            IssuePreviewFragmentMembersInjector.injectKioskManager(instance, kioskManagerProvider.get());
            return instance;
        }

        private ManageSubscriptionsFragment injectManageSubscriptionsFragment(
                ManageSubscriptionsFragment instance) {
            BaseFragmentMembersInjector.injectEventBus(instance, eventBusProvider.get());
            ManageSubscriptionsFragmentMembersInjector.injectKioskContext(instance, provideKioskConfig());
            return instance;
        }

        private KioskOverviewFragment injectKioskOverviewFragment(KioskOverviewFragment instance) {
            BaseFragmentMembersInjector.injectEventBus(instance, eventBusProvider.get());
            KioskOverviewFragmentMembersInjector.injectKioskConfiguration(instance, kioskConfigurationProvider.get());
            // The only target that receives the kiosk manager through provideKioskManager(); the
            // instance is still the scoped KioskManagerImpl.
            KioskOverviewFragmentMembersInjector.injectKioskManager(instance, provideKioskManager());
            return instance;
        }

        private SearchFragment injectSearchFragment(SearchFragment instance) {
            BaseFragmentMembersInjector.injectEventBus(instance, eventBusProvider.get());
            // The search API sits on the separate search Retrofit and client.
            SearchFragmentMembersInjector.injectSearchApi(instance, searchApiProvider.get());
            // The kiosk manager is injected twice, as kioskManager and as issueProvider; both
            // fields end up holding the same scoped instance.
            SearchFragmentMembersInjector.injectKioskManager(instance, kioskManagerProvider.get());
            SearchFragmentMembersInjector.injectKioskStorage(instance, provideKioskStorage());
            SearchFragmentMembersInjector.injectNetworkMonitor(instance, appContextProvider.get());
            SearchFragmentMembersInjector.injectSettings(instance, kioskConfigurationProvider.get());
            SearchFragmentMembersInjector.injectNavigator(instance, provideKioskConfig());
            SearchFragmentMembersInjector.injectIssueChecker(instance, purchaseManagerProvider.get());
            SearchFragmentMembersInjector.injectFragmentFactory(instance, fragmentFactoryProvider.get());
            SearchFragmentMembersInjector.injectIssueProvider(instance, kioskManagerProvider.get());
            SearchFragmentMembersInjector.injectMenuManager(instance, provideMenuManager());
            return instance;
        }

        private SubscriptionOffersFragment injectSubscriptionOffersFragment(SubscriptionOffersFragment instance) {
            BaseFragmentMembersInjector.injectEventBus(instance, eventBusProvider.get());
            SubscriptionOffersFragmentMembersInjector.injectKioskManager(instance, kioskManagerProvider.get());
            SubscriptionOffersFragmentMembersInjector.injectKioskConfiguration(instance,
                    kioskConfigurationProvider.get());
            SubscriptionOffersFragmentMembersInjector.injectPurchaseManager(instance, purchaseManagerProvider.get());
            SubscriptionOffersFragmentMembersInjector.injectAppContext(instance, appContextProvider.get());
            return instance;
        }

        private SubscriptionsFragment injectSubscriptionsFragment(SubscriptionsFragment instance) {
            BaseFragmentMembersInjector.injectEventBus(instance, eventBusProvider.get());
            SubscriptionFragmentMembersInjector.injectPurpleAppState(instance, purpleAppStateProvider.get());
            SubscriptionFragmentMembersInjector.injectPurchaseManager(instance, purchaseManagerProvider.get());
            SubscriptionFragmentMembersInjector.injectAppContext(instance, appContextProvider.get());
            SubscriptionFragmentMembersInjector.injectKioskManager(instance, kioskManagerProvider.get());
            return instance;
        }

        /**
         * This item view and the category item view each need only the scoped kiosk manager.
         */
        private IssueItemView injectIssueItemView(IssueItemView instance) {
            IssueItemViewMembersInjector.injectKioskManager(instance, kioskManagerProvider.get());
            return instance;
        }

        private CategoryItemView injectCategoryItemView(CategoryItemView instance) {
            CategoryItemViewMembersInjector.injectKioskManager(instance, kioskManagerProvider.get());
            return instance;
        }

        private KioskIssueInfoView injectInfoView(KioskIssueInfoView instance) {
            KioskIssueInfoViewMembersInjector.injectKioskManager(instance, kioskManagerProvider.get());
            KioskIssueInfoViewMembersInjector.injectAppContext(instance, appContextProvider.get());
            KioskIssueInfoViewMembersInjector.injectKioskService(instance, provideKioskStorage());
            KioskIssueInfoViewMembersInjector.injectPurpleAppState(instance, purpleAppStateProvider.get());
            KioskIssueInfoViewMembersInjector.injectKioskConfiguration(instance, kioskConfigurationProvider.get());
            KioskIssueInfoViewMembersInjector.injectPurchaseManager(instance, purchaseManagerProvider.get());
            KioskIssueInfoViewMembersInjector.injectActionUrlManager(instance, provideActionUrlManager());
            KioskIssueInfoViewMembersInjector.injectFragmentFactory(instance, fragmentFactoryProvider.get());
            KioskIssueInfoViewMembersInjector.injectEntitlementManager(instance, entitlementManagerProvider.get());
            KioskIssueInfoViewMembersInjector.injectKioskContext(instance, provideKioskConfig());
            // Runs after every field above has been set, so the setup method can read all of them.
            KioskIssueInfoViewMembersInjector.injectSetup(instance);
            return instance;
        }

        /**
         * Requires an IssueDetailModule and has no default for it, so build() throws
         * IllegalStateException if module() was never called.
         */
        private final class ActivityBindingBuilderImpl implements ActivityBinding.Builder {
            private IssueDetailModule module;

            @Override
            public ActivityBinding.Builder module(IssueDetailModule module) {
                return setModule(module);
            }

            @Override
            public ActivityBinding build() {
                if (module == null) {
                    throw new IllegalStateException(IssueDetailModule.class.getCanonicalName()
                            + " must be set");
                }
                return new ActivityBindingImpl(this);
            }

            public ActivityBindingBuilderImpl setModule(IssueDetailModule module) {
                this.module = Preconditions.checkNotNull(module);
                return this;
            }
        }

        private final class ActivityBindingImpl implements ActivityBinding {
            private IssueDetailModule module;

            private ActivityBindingImpl(ActivityBindingBuilderImpl builder) {
                initialize(builder);
            }

            /**
             * Not cached: every page fragment injection asks the module for a new presenter. Those
             * presenters share the app state, event bus, purchase manager and this subcomponent's
             * fragment holder.
             */
            private IssueDetailPresenter presenter() {
                return Preconditions.checkNotNull(module.provideIssueDetailPresenter(purpleAppStateProvider.get(),
                        eventBusProvider.get(), provideAppResourcesManager(), purchaseManagerProvider.get(),
                        fragmentHolderProvider.get()),
                        "Cannot return null from a non-@Nullable @Provides method");
            }

            private void initialize(final ActivityBindingBuilderImpl builder) {
                this.module = builder.module;
            }

            @Override
            public void inject(IssueDetailPageFragment instance) {
                injectIssueDetailPageFragment(instance);
            }

            private IssueDetailPageFragment injectIssueDetailPageFragment(IssueDetailPageFragment instance) {
                // The page fragment gets the scoped event bus and kiosk manager plus a presenter
                // made just for it.
                BaseFragmentMembersInjector.injectEventBus(instance, eventBusProvider.get());
                IssueDetailPageFragmentMembersInjector.injectKioskManager(instance, kioskManagerProvider.get());
                IssueDetailPageFragmentMembersInjector.injectPresenter(instance, presenter());
                return instance;
            }
        }

        /**
         * Requires a StorytellingModule, which has no default. Calling module() with null throws
         * NullPointerException at once.
         */
        private final class EditorBindingBuilderImpl implements EditorBinding.Builder {
            private StorytellingModule module;

            @Override
            public EditorBinding.Builder module(StorytellingModule module) {
                return setModule(module);
            }

            @Override
            public EditorBinding build() {
                if (module == null) {
                    throw new IllegalStateException(StorytellingModule.class.getCanonicalName()
                            + " must be set");
                }
                return new EditorBindingImpl(this);
            }

            public EditorBindingBuilderImpl setModule(StorytellingModule module) {
                this.module = Preconditions.checkNotNull(module);
                return this;
            }
        }

        /**
         * Holds only the StorytellingModule. Every object it provides is rebuilt from that module
         * on request.
         */
        private final class EditorBindingImpl implements EditorBinding {
            private StorytellingModule module;

            private EditorBindingImpl(EditorBindingBuilderImpl builder) {
                initialize(builder);
            }

            /**
             * Called both by storytellingEngine() and by injectStorytellingFragment(), so the module
             * builds a content loader once for each call.
             */
            private ContentLoader provideContentLoader() {
                return Preconditions.checkNotNull(module.provideContentLoader(provideKioskStorage()),
                        "Cannot return null from a non-@Nullable @Provides method");
            }

            /**
             * Combines the subcomponent's activity-derived Context with the outer Resources, and
             * builds a new script engine on each call.
             */
            private ScriptEngine provideScriptEngine() {
                return Preconditions.checkNotNull(module.provideScriptEngine(provideContext(), provideResources()),
                        "Cannot return null from a non-@Nullable @Provides method");
            }

            private void initialize(final EditorBindingBuilderImpl builder) {
                this.module = builder.module;
            }

            @Override
            public void inject(StorytellingFragment instance) {
                injectStorytellingFragment(instance);
            }

            @Override
            public MetadataManager metadataManager() {
                return provideMetadataManager();
            }

            /**
             * The module receives the scoped event bus instance; its result is not cached.
             */
            @Override
            public de.psdev.asyncotto.EventBus eventBus() {
                return Preconditions.checkNotNull(module.provideEventBus(eventBusProvider.get()),
                        "Cannot return null from a non-@Nullable @Provides method");
            }

            @Override
            public StorytellingEngine storytellingEngine() {
                return Preconditions.checkNotNull(module.provideStorytellingEngine(provideContentLoader(),
                        provideScriptEngine()), "Cannot return null from a non-@Nullable @Provides method");
            }

            private StorytellingFragment injectStorytellingFragment(StorytellingFragment instance) {
                BaseFragmentMembersInjector.injectEventBus(instance, eventBusProvider.get());
                StorytellingFragmentMembersInjector.injectKioskManager(instance, kioskManagerProvider.get());
                StorytellingFragmentMembersInjector.injectKioskConfiguration(instance,
                        kioskConfigurationProvider.get());
                StorytellingFragmentMembersInjector.injectKioskService(instance, provideKioskStorage());
                StorytellingFragmentMembersInjector.injectAppContext(instance, appContextProvider.get());
                StorytellingFragmentMembersInjector.injectKioskContext(instance, provideKioskConfig());
                // Settings come straight from the module at injection time and are not held
                // anywhere else in this binding.
                StorytellingFragmentMembersInjector.injectStorytellingSettings(instance,
                        Preconditions.checkNotNull(module.provideStorytellingSettings(),
                                "Cannot return null from a non-@Nullable @Provides method"));
                StorytellingFragmentMembersInjector.injectContentManager(instance, provideContentManager());
                StorytellingFragmentMembersInjector.injectActionUrlManager(instance, provideActionUrlManager());
                // A separate provideContentLoader() call from any made by storytellingEngine(); the
                // fragment does not share that loader.
                StorytellingFragmentMembersInjector.injectContentLoader(instance, provideContentLoader());
                return instance;
            }
        }

        /**
         * Requires an EntitlementModule. A missing module throws IllegalStateException at build(),
         * and a null module throws NullPointerException in setModule().
         */
        private final class EntitlementBindingBuilderImpl implements EntitlementBinding.Builder {
            private EntitlementModule module;

            @Override
            public EntitlementBinding.Builder module(EntitlementModule module) {
                return setModule(module);
            }

            @Override
            public EntitlementBinding build() {
                if (module == null) {
                    throw new IllegalStateException(EntitlementModule.class.getCanonicalName()
                            + " must be set");
                }
                return new EntitlementBindingImpl(this);
            }

            public EntitlementBindingBuilderImpl setModule(EntitlementModule module) {
                this.module = Preconditions.checkNotNull(module);
                return this;
            }
        }

        private final class EntitlementBindingImpl implements EntitlementBinding {
            private Provider<Entitlement> entitlementProvider;

            private EntitlementBindingImpl(EntitlementBindingBuilderImpl builder) {
                initialize(builder);
            }

            private void initialize(final EntitlementBindingBuilderImpl builder) {
                // Unscoped provider that takes the same outer dependencies as the subcomponent's
                // entitlementPresenterProvider, plus this binding's module.
                this.entitlementProvider = EntitlementFactory.create(builder.module, eventBusProvider,
                        kioskConfigurationProvider, entitlementManagerProvider, purchaseManagerProvider,
                        kioskManagerProvider, appContextProvider, kioskStorageProvider, kioskConfigProvider,
                        fragmentFactoryProvider, kioskEventPublisherProvider);
            }

            @Override
            public void inject(EntitlementItemFragment instance) {
                injectEntitlementItem(instance);
            }

            private EntitlementItemFragment injectEntitlementItem(EntitlementItemFragment instance) {
                BaseFragmentMembersInjector.injectEventBus(instance, eventBusProvider.get());
                // The item fragment receives the provider, not a presenter, so each get() yields a
                // new Entitlement.
                EntitlementItemFragmentMembersInjector.injectPresenterProvider(instance, entitlementProvider);
                EntitlementItemFragmentMembersInjector.injectMenuManager(instance, provideMenuManager());
                return instance;
            }
        }

        /**
         * The HTML entitlement module has no setter and always defaults to a fresh instance. Only
         * the login fragment must be supplied.
         */
        private final class EntitlementModuleBindingBuilderImpl implements EntitlementModuleBinding.Builder {
            private KioskHtmlEntitlementModule module;

            private KioskHtmlEntitlementLoginFragment loginFragment;

            @Override
            public EntitlementModuleBinding.Builder fragment(KioskHtmlEntitlementLoginFragment loginFragment) {
                return setLoginFragment(loginFragment);
            }

            @Override
            public EntitlementModuleBinding build() {
                if (module == null) {
                    this.module = new KioskHtmlEntitlementModule();
                }
                if (loginFragment == null) {
                    throw new IllegalStateException(KioskHtmlEntitlementLoginFragment.class.getCanonicalName()
                            + " must be set");
                }
                // The login fragment captured here is the one every presenter from this binding
                // receives, whichever fragment is later passed to inject().
                return new EntitlementModuleBindingImpl(this);
            }

            public EntitlementModuleBindingBuilderImpl setLoginFragment(
                    KioskHtmlEntitlementLoginFragment loginFragment) {
                this.loginFragment = Preconditions.checkNotNull(loginFragment);
                return this;
            }
        }

        private final class EntitlementModuleBindingImpl implements EntitlementModuleBinding {
            private Provider<KioskHtmlEntitlementLoginFragment> loginFragmentProvider;

            private Provider<KioskHtmlEntitlementPresenter> presenterProvider;

            private EntitlementModuleBindingImpl(EntitlementModuleBindingBuilderImpl builder) {
                initialize(builder);
            }

            private void initialize(final EntitlementModuleBindingBuilderImpl builder) {
                // Wraps the builder's login fragment so presenters receive that exact instance.
                this.loginFragmentProvider = InstanceFactory.create(builder.loginFragment);
                // Unscoped: each get() builds a new HTML entitlement presenter from the shared
                // outer singletons and the captured login fragment.
                this.presenterProvider = KioskHtmlEntitlementPresenterFactory.create(builder.module,
                        loginFragmentProvider, applicationProvider, kioskConfigurationProvider, appResourcesManagerProvider,
                        metadataManagerProvider, kioskManagerProvider, purchaseManagerProvider, kioskStorageProvider,
                        bookmarkManagerProvider);
            }

            @Override
            public void inject(KioskHtmlEntitlementLoginFragment instance) {
                injectLoginFragment(instance);
            }

            private KioskHtmlEntitlementLoginFragment injectLoginFragment(KioskHtmlEntitlementLoginFragment instance) {
                BaseFragmentMembersInjector.injectEventBus(instance, eventBusProvider.get());
                KioskHtmlEntitlementLoginFragmentMembersInjector.injectActionUrlManager(instance,
                        provideActionUrlManager());
                KioskHtmlEntitlementLoginFragmentMembersInjector.injectMetadataManager(instance, provideMetadataManager());
                // Passes the presenter provider rather than a presenter, so the fragment creates
                // presenters only when it needs them.
                KioskHtmlEntitlementLoginFragmentMembersInjector.injectPresenterProvider(instance, presenterProvider);
                KioskHtmlEntitlementLoginFragmentMembersInjector.injectMenuManager(instance, provideMenuManager());
                KioskHtmlEntitlementLoginFragmentMembersInjector.injectKioskContext(instance, provideKioskConfig());
                // The connectivity service is the scoped network status object that the other
                // screens share.
                KioskHtmlEntitlementLoginFragmentMembersInjector.injectConnectivityService(instance, appContextProvider.get());
                return instance;
            }
        }
    }
}
