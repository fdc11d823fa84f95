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

/**
 * Exposes the parent's presenter component services one getter at a time. The component is fetched
 * once, in the constructor, and every getter reads that copy.
 */
public class StorytellingPresenterDependencies {
    private final PresenterComponentProvider parentPresenter;
    private final PresenterComponent presenter;

    public StorytellingPresenterDependencies(final PresenterComponentProvider parentPresenter) {
        this.parentPresenter = parentPresenter;
        // Resolved eagerly, so the parent must already have its component when this module is
        // built.
        this.presenter = this.parentPresenter.getPresenterComponent();
    }

    public PresenterComponent getPresenter() {
        return presenter;
    }

    public KioskManager getKioskManager() {
        return presenter.getKioskManager();
    }

    public KioskStorage getKioskEventBus() {
        return presenter.getKioskStorage();
    }

    public ContentManager getContentManager() {
        return presenter.getContentManager();
    }

    public KioskContentCleaner getKioskStore() {
        return presenter.getKioskContentCleaner();
    }

    public Preferences getPreferences() {
        return presenter.getPreferences();
    }

    public DownloadManager getDownloadManager() {
        return presenter.getDownloadManager();
    }

    public ActionUrlManager getActionUrlManager() {
        return presenter.getActionUrlManager();
    }

    public MenuManager getMenuManager() {
        return presenter.getMenuManager();
    }

    public ConfigManager getConfigManager() {
        return presenter.getConfigManager();
    }

    public Navigator getNavigator() {
        return presenter.getNavigator();
    }

    public MetadataManager getAnalytics() {
        return presenter.getMetadataManager();
    }

    /**
     * Builds the issue list presenter from the launching activity's intent. The kiosk manager,
     * mode and action URL manager come from the caller, not from this module's component.
     */
    public IssueListPresenter createPresenter(final Activity activity, final KioskManager kioskManager,
                                              final PresenterMode mode, final ActionUrlManager actionUrlManager) {
        final Intent arguments = activity.getIntent();

        // Null when the intent carries no content id. IssueListPresenter derives the publication
        // id and issue name from this value.
        final String contentId = arguments.getStringExtra("EXTRA_CONTENT_ID");
        // Defaults to -1 when the intent carries no version.
        final int contentVersion = arguments.getIntExtra("EXTRA_CONTENT_VERSION", -1);

        return new IssueListPresenter(contentId, contentVersion, mode, kioskManager, actionUrlManager);
    }
}
