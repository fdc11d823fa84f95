/*
 * Lists eleven getters that a presenter screen's graph reads from its parent graph. Each getter
 * takes no argument and returns one service. PresenterComponentProvider hands out an
 * implementation. A service the presenter screens need from the parent has to appear here as a
 * getter.
 */
package com.raltalor.purple.android.presenter;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.config.ConfigManager;
import com.raltalor.purple.android.app.download.DownloadManager;
import com.raltalor.purple.android.app.menu.MenuManager;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.commons.preferences.Preferences;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskStorage;

/**
 * The services of the app that the presenter screens get from their parent graph.
 */
public interface PresenterComponent {

    KioskManager getKioskManager();

    KioskStorage getKioskStorage();

    ContentManager getContentManager();

    KioskContentCleaner getKioskContentCleaner();

    Preferences getPreferences();

    DownloadManager getDownloadManager();

    ActionUrlManager getActionUrlManager();

    MenuManager getMenuManager();

    ConfigManager getConfigManager();

    /**
     * Navigator has no members, yet it is handed out like every other service.
     */
    Navigator getNavigator();

    MetadataManager getMetadataManager();
}
