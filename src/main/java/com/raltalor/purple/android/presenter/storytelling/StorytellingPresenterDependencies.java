/*
 * Resolves a PresenterComponent once from the given provider and exposes its managers through
 * getters, which the storytelling Dagger factories call. It also builds IssueListPresenter
 * instances from the launching Activity's intent. Each factory in this package calls one getter
 * per get(), so every manager comes from the same cached component.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.app.Activity;
import android.content.Intent;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.commons.preferences.Preferences;
import com.raltalor.purple.android.app.config.ConfigManager;
import com.raltalor.purple.android.app.download.DownloadManager;
import com.raltalor.purple.android.app.menu.MenuManager;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.presenter.Navigator;
import com.raltalor.purple.android.presenter.PresenterComponent;
import com.raltalor.purple.android.presenter.PresenterComponentProvider;

public class StorytellingPresenterDependencies {
    private final PresenterComponentProvider presenterComponentProvider;
    private final PresenterComponent presenterComponent;

    public StorytellingPresenterDependencies(final PresenterComponentProvider presenterComponentProvider) {
        this.presenterComponentProvider = presenterComponentProvider;
        // Resolved once here. getPresenterComponent and every getter use this cached component
        // instead of asking the provider again.
        this.presenterComponent = this.presenterComponentProvider.getPresenterComponent();
    }

    public PresenterComponent getPresenterComponent() {
        return presenterComponent;
    }

    public KioskManager getKioskManager() {
        // Getters forward on each call and pass nulls through unchanged; the calling factory is
        // what rejects a null.
        return presenterComponent.getKioskManager();
    }

    public KioskStorage getKioskStorage() {
        return presenterComponent.getKioskStorage();
    }

    public ContentManager getContentManager() {
        return presenterComponent.getContentManager();
    }

    public KioskContentCleaner getKioskContentCleaner() {
        return presenterComponent.getKioskContentCleaner();
    }

    public Preferences getPreferences() {
        return presenterComponent.getPreferences();
    }

    public DownloadManager getDownloadManager() {
        return presenterComponent.getDownloadManager();
    }

    public ActionUrlManager getActionUrlManager() {
        return presenterComponent.getActionUrlManager();
    }

    public MenuManager getMenuManager() {
        return presenterComponent.getMenuManager();
    }

    public ConfigManager getConfigManager() {
        return presenterComponent.getConfigManager();
    }

    public Navigator getNavigator() {
        return presenterComponent.getNavigator();
    }

    public MetadataManager getMetadataManager() {
        return presenterComponent.getMetadataManager();
    }

    /**
     * Called by IssueListPresenterFactory. Reads the content id and version from the Activity's
     * intent at call time and returns a new presenter on every call.
     */
    public IssueListPresenter createPresenter(final Activity activity, final KioskManager kioskManager,
                                              final PresenterMode mode, final ActionUrlManager actionUrlManager) {
        final Intent intent = activity.getIntent();

        // A missing extra gives null. The presenter passes it to KioskConstants and, when no issue
        // name is extracted, uses it as the kiosk lookup id.
        final String contentId = intent.getStringExtra("EXTRA_CONTENT_ID");
        // A missing extra gives -1. In IssueListPresenter this value only reaches the Composer
        // preview issue's version.
        final int contentVersion = intent.getIntExtra("EXTRA_CONTENT_VERSION", -1);

        return new IssueListPresenter(contentId, contentVersion, mode, kioskManager, actionUrlManager);
    }
}
