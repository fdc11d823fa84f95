/*
 * Assigns SearchFragment's package-private dependency fields, with one static method per field.
 * Each method is a plain assignment with no check. The constructor only stores a Provider for each
 * dependency. The static setters take ready-made instances and never consult those providers.
 */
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
 * Placed in the fragment's package so its setters can reach the fields that SearchFragment
 * declares without an access modifier.
 */
public final class SearchFragmentMembersInjector {

    private final Provider<de.psdev.asyncotto.EventBus> eventBusProvider;

    private final Provider<SearchAPI> searchApiProvider;

    private final Provider<KioskManagerImpl> kioskManagerProvider;

    private final Provider<KioskStorage> kioskStorageProvider;

    private final Provider<AppContext> networkMonitorProvider;

    private final Provider<KioskConfigurationManager> settingsProvider;

    private final Provider<KioskConfig> navigatorProvider;

    private final Provider<KioskContentCleaner> issueCheckerProvider;

    private final Provider<FragmentFactory> fragmentFactoryProvider;

    private final Provider<MenuManager> menuManagerProvider;

    /**
     * Stores each provider as given. Nothing here calls get() on any of them.
     */
    public SearchFragmentMembersInjector(
            Provider<de.psdev.asyncotto.EventBus> eventBusProvider,
            Provider<SearchAPI> searchApiProvider,
            Provider<KioskManagerImpl> kioskManagerProvider,
            Provider<KioskStorage> kioskStorageProvider,
            Provider<AppContext> networkMonitorProvider,
            Provider<KioskConfigurationManager> settingsProvider,
            Provider<KioskConfig> navigatorProvider,
            Provider<KioskContentCleaner> issueCheckerProvider,
            Provider<FragmentFactory> fragmentFactoryProvider,
            Provider<MenuManager> menuManagerProvider) {
        this.eventBusProvider = eventBusProvider;
        this.searchApiProvider = searchApiProvider;
        this.kioskManagerProvider = kioskManagerProvider;
        this.kioskStorageProvider = kioskStorageProvider;
        this.networkMonitorProvider = networkMonitorProvider;
        this.settingsProvider = settingsProvider;
        this.navigatorProvider = navigatorProvider;
        this.issueCheckerProvider = issueCheckerProvider;
        this.fragmentFactoryProvider = fragmentFactoryProvider;
        this.menuManagerProvider = menuManagerProvider;
    }

    /**
     * Overwrites the field with whatever is passed, null included. Calling it again keeps the last
     * value.
     */
    public static void injectSearchApi(final SearchFragment instance, final SearchAPI searchApi) {
        instance.searchApi = searchApi; 
    }

    public static void injectKioskManager(final SearchFragment instance, final KioskManagerImpl kioskManager) {
        instance.kioskManager = kioskManager;
    }

    public static void injectKioskStorage(final SearchFragment instance, final KioskStorage kioskStorage) {
        instance.kioskStorage = kioskStorage;
    }

    public static void injectNetworkMonitor(final SearchFragment instance, final AppContext networkMonitor) {
        instance.networkMonitor = networkMonitor;
    }

    public static void injectSettings(final SearchFragment instance, final KioskConfigurationManager settings) {
        instance.settings = settings;
    }

    /**
     * This KioskConfig becomes the fragment's navigator, which opens issues and fragments and
     * supplies the event publisher.
     */
    public static void injectNavigator(final SearchFragment instance, final KioskConfig navigator) {
        instance.navigator = navigator;
    }

    /**
     * The KioskContentCleaner set here serves only ownership checks in the fragment.
     */
    public static void injectIssueChecker(final SearchFragment instance, final KioskContentCleaner issueChecker) {
        instance.issueChecker = issueChecker;
    }

    public static void injectFragmentFactory(final SearchFragment instance, final FragmentFactory fragmentFactory) {
        instance.fragmentFactory = fragmentFactory;
    }

    /**
     * issueProvider and kioskManager share the type KioskManagerImpl. The fragment uses
     * issueProvider to match result issues, and kioskManager to resolve content after the issue
     * dialog closes.
     */
    public static void injectIssueProvider(final SearchFragment instance, final KioskManagerImpl issueProvider) {
        instance.issueProvider = issueProvider;
    }

    /**
     * The adapter built in onCreate captures the value held at that moment, so a later call does
     * not reach the adapter. Channel header cells call into this menu manager when they are
     * created.
     */
    public static void injectMenuManager(final SearchFragment instance, final MenuManager menuManager) {
        instance.menuManager = menuManager;
    }

}
