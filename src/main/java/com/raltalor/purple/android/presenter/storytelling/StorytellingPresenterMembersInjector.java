/*
 * Sets StorytellingPresenter's dependencies by direct field assignment, one static inject method
 * per field. The six providers given to the constructor are only stored. The static methods take
 * their values as arguments, so the caller resolves providers before injecting.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.app.menu.MenuManager;
import com.raltalor.purple.android.kiosk.KioskStorage;

import de.psdev.asyncotto.EventBus;

import javax.inject.Provider;

public final class StorytellingPresenterMembersInjector {

    private final Provider<IssueListPresenter> issuesPresenterProvider;
    private final Provider<PurpleAppBaseFragment> factoryProvider;
    private final Provider<MenuManager> menuManagerProvider;
    private final Provider<PresenterMode> modeProvider;
    private final Provider<EventBus> eventBusProvider;
    private final Provider<KioskStorage> kioskStorageProvider;

    public StorytellingPresenterMembersInjector(
            Provider<IssueListPresenter> issuesPresenterProvider,
            Provider<PurpleAppBaseFragment> factoryProvider,
            Provider<MenuManager> menuManagerProvider,
            Provider<PresenterMode> modeProvider,
            Provider<EventBus> eventBusProvider,
            Provider<KioskStorage> kioskStorageProvider) {
        this.issuesPresenterProvider = issuesPresenterProvider;
        this.factoryProvider = factoryProvider;
        this.menuManagerProvider = menuManagerProvider;
        this.modeProvider = modeProvider;
        this.eventBusProvider = eventBusProvider;
        this.kioskStorageProvider = kioskStorageProvider;
    }

    public static void injectIssuesPresenterProvider(StorytellingPresenter instance,
                                             Provider<IssueListPresenter> issuesPresenterProvider) {
        // The presenter receives the Provider itself, not an IssueListPresenter, so it decides
        // when get() runs. If this is IssueListPresenterFactory, each get() builds a new
        // presenter.
        instance.issuesPresenterProvider = issuesPresenterProvider;
    }

    public static void injectFactory(StorytellingPresenter instance,
                                     PurpleAppBaseFragment factory) {
        // Plain assignment with no check: a null argument leaves the field null.
        instance.factory = factory;
    }

    public static void injectMenuManager(StorytellingPresenter instance, MenuManager menuManager) {
        instance.menuManager = menuManager;
    }

    public static void injectMode(StorytellingPresenter instance, PresenterMode mode) {
        instance.mode = mode;
    }

    public static void injectEventBus(StorytellingPresenter instance, EventBus eventBus) {
        // Overwrites any bus injected earlier; the previous one is not unregistered or closed
        // here.
        instance.eventBus = eventBus;
    }

    public static void injectKioskStorage(StorytellingPresenter instance, KioskStorage kioskStorage) {
        instance.kioskStorage = kioskStorage;
    }


}
