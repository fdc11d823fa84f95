/*
 * Keeps the app state, event bus, resource manager, content cleaner and fragment holder that
 * IssueDetailModule passes in, each in a private final field that only the constructor assigns.
 */
package com.raltalor.purple.android.kiosk.purple.detail;

import com.raltalor.purple.android.app.AppResourcesManager;
import com.raltalor.purple.android.app.purple.PurpleAppState;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;

import de.psdev.asyncotto.EventBus;

/**
 * Presenter of an issue detail page. Only the kiosk graph names it so far: it holds its inputs and
 * presents nothing yet.
 */
public class IssueDetailPresenter {

    private final PurpleAppState purpleAppState;

    private final EventBus eventBus;

    private final AppResourcesManager appResourcesManager;

    private final KioskContentCleaner purchaseManager;

    private final FragmentHolder fragmentHolder;

    /**
     * Values are stored exactly as given, with no null check. A null input therefore stays null in
     * its field, and nothing here reports it.
     */
    public IssueDetailPresenter(final PurpleAppState purpleAppState, final EventBus eventBus,
                                final AppResourcesManager appResourcesManager, final KioskContentCleaner purchaseManager,
                                final FragmentHolder fragmentHolder) {
        this.purpleAppState = purpleAppState;
        this.eventBus = eventBus;
        this.appResourcesManager = appResourcesManager;
        this.purchaseManager = purchaseManager;
        this.fragmentHolder = fragmentHolder;
    }
}
