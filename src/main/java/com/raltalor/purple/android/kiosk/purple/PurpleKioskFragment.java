package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.logging.AppLogger;
import com.raltalor.purple.android.kiosk.KioskConfig;
import de.psdev.asyncotto.EventBus;

/**
 * Kiosk home of a multi-issue app. Only the kiosk graph names it so far: no screen content yet.
 */
public class PurpleKioskFragment extends BaseKioskFragment {

    EventBus eventBus;

    FragmentNavigator fragmentNavigator;

    KioskConfig kioskContext;

    FragmentFactory fragmentFactory;

    AppLogger appLogger;

    @Override
    protected void inject(final IssueSubcomponent component) {
        component.inject(this);
    }
}
