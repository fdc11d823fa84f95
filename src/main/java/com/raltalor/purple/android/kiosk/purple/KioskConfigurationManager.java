/*
 * Answers each kiosk setting by reading the app's resources at call time rather than storing
 * values, so every getter reflects the resources as they are when it is called. The login state is
 * the exception: it comes from the default shared preferences. The subscription URL is the only
 * value that is normalised, with an empty string becoming null.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Application;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.raltalor.purple.android.app.AppOptions;
import com.raltalor.purple.android.app.menu.MenuManager;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementService;

/**
 * The kiosk configuration of the app, read from its resources (res/values/kiosk_config.xml):
 * backend URL, HTTP logging, login and purchase options, and what the kiosk screen shows.
 */
public class KioskConfigurationManager {

    private final Application application;

    /**
     * Taken once from the application in the constructor; every lookup below goes through it.
     */
    private final Resources resources;

    public KioskConfigurationManager(final Application application, final AppOptions appOptions,
                                     final MenuManager menuManager) {
        this.application = application;
        this.resources = application.getResources();
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Base URL of the kiosk backend, ending with "/".
     */
    public String getBaseUrl() {
        return resources.getString(R.string.kiosk_api_base_url);
    }

    public boolean isHttpLoggingEnabled() {
        return resources.getBoolean(R.bool.kiosk_http_logging_enabled);
    }

    public AppType getAppType() {
        // The raw resource string is handed to AppType.fromString, which chooses the matching
        // type.
        return AppType.fromString(resources.getString(R.string.app_type));
    }

    /**
     * True while entitlement credentials are stored (see EntitlementService).
     */
    public boolean isLoggedIn() {
        // Checks only that the token key exists, not what it holds. A stored empty token still
        // counts as logged in.
        return PreferenceManager.getDefaultSharedPreferences(application).contains(EntitlementService.KEY_TOKEN);
    }

    public String getEntitlementLoginUrl() {
        return resources.getString(R.string.kiosk_entitlement_login_url);
    }

    /**
     * Null when the app has no subscription page.
     */
    public String getSubscriptionUrl() {
        final String url = resources.getString(R.string.kiosk_subscription_url);
        // TextUtils.isEmpty treats both null and "" as empty, so callers only have to test for
        // null.
        return TextUtils.isEmpty(url) ? null : url;
    }

    /**
     * Either this flag or the subscription login flag turns on the web URL check in
     * KioskConfigurationPredicate.
     */
    public boolean isEntitlementLoginEnabled() {
        return resources.getBoolean(R.bool.kiosk_entitlement_login_enabled);
    }

    public boolean isSubscriptionLoginEnabled() {
        return resources.getBoolean(R.bool.kiosk_subscription_login_enabled);
    }

    public boolean isLoginRequired() {
        return resources.getBoolean(R.bool.kiosk_login_required);
    }

    public boolean isAppStartLoginEnabled() {
        return resources.getBoolean(R.bool.kiosk_app_start_login_enabled);
    }

    public boolean isFree() {
        return resources.getBoolean(R.bool.kiosk_free);
    }

    public boolean hasInAppPurchases() {
        return resources.getBoolean(R.bool.kiosk_in_app_purchases);
    }

    public boolean isCategorySelectionEnabled() {
        return resources.getBoolean(R.bool.kiosk_category_selection_enabled);
    }

    public boolean isAllItemShown() {
        return resources.getBoolean(R.bool.kiosk_all_item_shown);
    }

    public boolean isMyItemShown() {
        return resources.getBoolean(R.bool.kiosk_my_item_shown);
    }

    public boolean isGroupedItemsShown() {
        return resources.getBoolean(R.bool.kiosk_grouped_items_shown);
    }

    public boolean isSearchInIssueEnabled() {
        return resources.getBoolean(R.bool.kiosk_search_in_issue_enabled);
    }

    public boolean isShowAllPagesEnabled() {
        return resources.getBoolean(R.bool.kiosk_show_all_pages_enabled);
    }

    public GridConfig getGridConfig() {
        // Builds a new GridConfig on each call, reading the titles flag again each time.
        return new GridConfig(resources.getBoolean(R.bool.kiosk_grid_titles_shown));
    }
}
