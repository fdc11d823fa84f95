package com.raltalor.purple.android.kiosk.purple.search;

import com.raltalor.purple.android.app.menu.MenuManager;
import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager;
import com.raltalor.purple.android.kiosk.purple.FragmentFactory;
import com.raltalor.purple.android.kiosk.purple.KioskManagerImpl;
import com.raltalor.purple.android.kiosk.purple.service.SearchAPI;

import javax.inject.Provider;

/**
 * Fills the fragment's injected fields. Each static method writes one field directly, which is why
 * those fields in SearchFragment are package-private rather than private.
 */
public final class SearchFragmentMembersInjector {

    private final Provider<de.psdev.asyncotto.EventBus> androidInjector;

    private final Provider<SearchAPI> searchApiProvider;

    private final Provider<KioskManagerImpl> issueRepositoryProvider;

    private final Provider<KioskStorage> kioskAppProvider;

    private final Provider<AppContext> networkMonitorProvider;

    private final Provider<KioskConfigurationManager> settingsProvider;

    private final Provider<KioskConfig> navigatorProvider;

    private final Provider<KioskContentCleaner> issueCheckerProvider;

    private final Provider<FragmentFactory> fragmentFactoryProvider;

    private final Provider<MenuManager> menuManagerProvider;

    public SearchFragmentMembersInjector(
            Provider<de.psdev.asyncotto.EventBus> androidInjector,
            Provider<SearchAPI> searchApiProvider,
            Provider<KioskManagerImpl> issueRepositoryProvider,
            Provider<KioskStorage> kioskAppProvider,
            Provider<AppContext> networkMonitorProvider,
            Provider<KioskConfigurationManager> settingsProvider,
            Provider<KioskConfig> navigatorProvider,
            Provider<KioskContentCleaner> knockoutCheckerProvider,
            Provider<FragmentFactory> fragmentFactoryProvider,
            Provider<MenuManager> menuManagerProvider) {
        this.androidInjector = androidInjector;
        this.searchApiProvider = searchApiProvider;
        this.issueRepositoryProvider = issueRepositoryProvider;
        this.kioskAppProvider = kioskAppProvider;
        this.networkMonitorProvider = networkMonitorProvider;
        this.settingsProvider = settingsProvider;
        this.navigatorProvider = navigatorProvider;
        // The parameter named knockoutCheckerProvider is the one stored as issueCheckerProvider.
        // Argument order, not the parameter name, decides which provider lands where.
        this.issueCheckerProvider = knockoutCheckerProvider;
        this.fragmentFactoryProvider = fragmentFactoryProvider;
        this.menuManagerProvider = menuManagerProvider;
    }

    public static void injectSearchApi(final SearchFragment instance, final SearchAPI searchApi) {
        instance.searchApi = searchApi; 
    }

    public static void injectIssueRepository(final SearchFragment instance, final KioskManagerImpl issueRepository) {
        instance.issueRepository = issueRepository;
    }

    public static void injectKioskApp(final SearchFragment instance, final KioskStorage kioskApp) {
        instance.kioskApp = kioskApp;
    }

    public static void injectNetworkMonitor(final SearchFragment instance, final AppContext networkMonitor) {
        instance.networkMonitor = networkMonitor;
    }

    public static void injectSettings(final SearchFragment instance, final KioskConfigurationManager settings) {
        instance.settings = settings;
    }

    public static void injectNavigator(final SearchFragment instance, final KioskConfig navigator) {
        instance.navigator = navigator;
    }

    /**
     * The fragment uses this KioskContentCleaner for ownership checks before opening an issue.
     */
    public static void injectIssueChecker(final SearchFragment instance, final KioskContentCleaner issueChecker) {
        instance.issueChecker = issueChecker;
    }

    public static void injectFragmentFactory(final SearchFragment instance, final FragmentFactory fragmentFactory) {
        instance.fragmentFactory = fragmentFactory;
    }

    /**
     * issueProvider and issueRepository share the type KioskManagerImpl. The fragment uses
     * issueProvider to match result issues, and issueRepository to resolve content after the issue
     * dialog closes.
     */
    public static void injectIssueProvider(final SearchFragment instance, final KioskManagerImpl issueProvider) {
        instance.issueProvider = issueProvider;
    }

    public static void injectMenuManager(final SearchFragment instance, final MenuManager menuManager) {
        instance.menuManager = menuManager;
    }

}
