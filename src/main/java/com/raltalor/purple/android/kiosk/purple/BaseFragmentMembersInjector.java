package com.raltalor.purple.android.kiosk.purple;

import de.psdev.asyncotto.EventBus;

/**
 * Writes the event bus of every kiosk screen.
 */
public final class BaseFragmentMembersInjector {

    private BaseFragmentMembersInjector() {
    }

    public static void injectEventBus(final KioskFragment instance, final EventBus value) {
        instance.eventBus = value;
    }
}
