package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.connect.composer.bonjour.BonjourAndroidServiceImpl;
import com.raltalor.purple.android.app.purple.menu.PurpleAppMenuManager;
import com.raltalor.purple.android.app.purple.status.PurpleAppResourcesManager;
import com.raltalor.purple.android.kiosk.KioskConfig;

/**
 * The app graph, owned by the Application ({@link HasPurpleApplicationComponent}). Activities get
 * their own {@link PurpleActivityComponent} from it.
 */
public interface PurpleApplicationComponent {

    void inject(BonjourAndroidServiceImpl bonjourAndroidService);

    /**
     * Sets the fields every {@link PurpleBaseActivity} has.
     */
    void inject(PurpleBaseActivity purpleBaseActivity);

    PurpleActivityComponent.Builder purpleActivityComponentBuilder();

    /**
     * The app's one action URL handler; the first call creates it, and it registers itself.
     */
    PurpleActionUrlHandler actionUrlHandler();

    /**
     * The app menu; it loads the menu when the app resources report a change, so it has to exist
     * before the first {@link PurpleAppResourcesManager#updateResources()}.
     */
    PurpleAppMenuManager appMenuManager();

    PurpleAppResourcesManager appResourcesManager();

    /**
     * The kiosk (a {@link com.raltalor.purple.android.kiosk.purple.PurpleKioskContext}).
     */
    KioskConfig kiosk();
}
