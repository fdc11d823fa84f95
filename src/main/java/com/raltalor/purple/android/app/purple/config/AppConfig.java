/*
 * Holds the app's type and four feature switches (composer connect, feedback, bookmarks,
 * settings). One constructor reads them from the app's string and boolean resources; the other
 * takes the values directly. All fields are final, so a config does not change after it is built,
 * and the getters only return the stored values.
 */
package com.raltalor.purple.android.app.purple.config;

import android.content.res.Resources;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.settings.AppSettings;
import com.raltalor.purple.android.kiosk.purple.AppType;

/**
 * The app's feature switches, read once from the app's configuration resources
 * (res/values/app_config.xml and the app_type of kiosk_config.xml).
 */
public class AppConfig implements AppSettings {

    private final AppType appType;

    private final boolean composerConnectEnabled;

    private final boolean feedbackEnabled;

    private final boolean bookmarksEnabled;

    private final boolean settingsEnabled;

    public AppConfig(final Resources resources) {
        // The app type string is turned into an AppType here. The four booleans follow in the same
        // order as the parameters of the other constructor.
        this(AppType.fromString(resources.getString(R.string.app_type)),
             resources.getBoolean(R.bool.app_composer_connect_enabled),
             resources.getBoolean(R.bool.app_feedback_enabled),
             resources.getBoolean(R.bool.app_bookmarks_enabled),
             resources.getBoolean(R.bool.app_settings_enabled));
    }

    /**
     * Builds a config from given values without reading any resources.
     */
    public AppConfig(final AppType appType, final boolean composerConnectEnabled, final boolean feedbackEnabled,
                     final boolean bookmarksEnabled, final boolean settingsEnabled) {
        this.appType = appType;
        this.composerConnectEnabled = composerConnectEnabled;
        this.feedbackEnabled = feedbackEnabled;
        this.bookmarksEnabled = bookmarksEnabled;
        this.settingsEnabled = settingsEnabled;
    }

    public AppType getAppType() {
        return appType;
    }

    public boolean isComposerConnectEnabled() {
        return composerConnectEnabled;
    }

    /**
     * Whether the feedback e-mail can be sent (menu entry and action URL).
     */
    public boolean isFeedbackEnabled() {
        return feedbackEnabled;
    }

    public boolean isBookmarksEnabled() {
        return bookmarksEnabled;
    }

    public boolean isSettingsEnabled() {
        return settingsEnabled;
    }
}
