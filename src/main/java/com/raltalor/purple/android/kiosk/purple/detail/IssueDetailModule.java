/*
 * Builds the issue detail presenter for the binding that IssueDetailPageFragment makes with this
 * module, handing the five graph inputs to the presenter constructor in the same order.
 */
package com.raltalor.purple.android.kiosk.purple.detail;

import com.raltalor.purple.android.app.AppResourcesManager;
import com.raltalor.purple.android.app.purple.PurpleAppState;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;

import de.psdev.asyncotto.EventBus;

/**
 * Makes the presenter of an issue detail page.
 */
public class IssueDetailModule {

    /**
     * Each call returns a new presenter, and the KioskContentCleaner arrives and is passed on
     * under the name purchaseManager.
     */
    public IssueDetailPresenter provideIssueDetailPresenter(final PurpleAppState purpleAppState, final EventBus eventBus,
                                                            final AppResourcesManager appResourcesManager,
                                                            final KioskContentCleaner purchaseManager,
                                                            final FragmentHolder fragmentHolder) {
        return new IssueDetailPresenter(purpleAppState, eventBus, appResourcesManager, purchaseManager, fragmentHolder);
    }
}
