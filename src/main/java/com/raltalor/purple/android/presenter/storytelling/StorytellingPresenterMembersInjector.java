package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.app.menu.MenuManager;
import com.raltalor.purple.android.kiosk.KioskStorage;

import javax.inject.Provider;

/**
 * Holds one provider per injected member of StorytellingPresenter. The static inject methods write
 * the presenter's fields directly, so those fields must stay visible within this package.
 */
public final class StorytellingPresenterMembersInjector {

    private final Provider<IssueListPresenter> issuesPresenterProvider;
    private final Provider<PurpleAppBaseFragment> factoryProvider;
    private final Provider<MenuManager> menuProvider;
    private final Provider<PresenterMode> modeProvider;
    private final Provider<de.psdev.asyncotto.EventBus> eventBusProvider;
    private final Provider<KioskStorage> kioskProvider;

    public StorytellingPresenterMembersInjector(
            Provider<IssueListPresenter> issuesPresenterProvider,
            Provider<PurpleAppBaseFragment> factoryProvider,
            Provider<MenuManager> menuProvider,
            Provider<PresenterMode> modeProvider,
            Provider<de.psdev.asyncotto.EventBus> eventBusProvider,
            Provider<KioskStorage> kioskProvider) {
        this.issuesPresenterProvider = issuesPresenterProvider;
        this.factoryProvider = factoryProvider;
        this.menuProvider = menuProvider;
        this.modeProvider = modeProvider;
        this.eventBusProvider = eventBusProvider;
        this.kioskProvider = kioskProvider;
    }

    /**
     * Stores the provider itself, not an instance, so the issue list presenter is resolved only
     * when the presenter asks for it.
     */
    public static void injectIssuesPresenter(StorytellingPresenter instance,
                                             Provider<IssueListPresenter> issuesPresenterProvider) {
        instance.issuesPresenterProvider = issuesPresenterProvider;
    }

    public static void injectFactory(StorytellingPresenter instance,
                                     PurpleAppBaseFragment factory) {
        instance.factory = factory;
    }

    public static void injectMenu(StorytellingPresenter instance, MenuManager menu) {
        instance.menu = menu;
    }

    public static void injectMode(StorytellingPresenter instance, PresenterMode mode) {
        instance.mode = mode;
    }

    public static void injectEventBus(StorytellingPresenter instance, de.psdev.asyncotto.EventBus eventBus) {
        instance.eventBus = eventBus;
    }

    public static void injectKiosk(StorytellingPresenter instance, KioskStorage kiosk) {
        instance.kiosk = kiosk;
    }


}
