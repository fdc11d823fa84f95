package com.raltalor.purple.android.kiosk.purple;

import android.app.Application;

/**
 * Root object graph of the kiosk, built once per {@link PurpleKioskContext}.
 */
public interface PurpleKioskComponent {

    void inject(PurpleKioskContext context);

    IssueSubcomponent.Builder issueSubcomponentBuilder();

    interface Builder {

        Builder setApplication(Application application);

        Builder setContext(PurpleKioskContext context);

        PurpleKioskComponent build();
    }
}
