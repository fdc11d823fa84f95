package com.raltalor.purple.android.app;

import android.net.Uri;

import java.util.Collections;
import java.util.regex.Pattern;

/**
 * Handles action URLs dispatched by the {@link ActionUrlManager}. A handler returns true when it
 * consumed the URL; the manager then stops asking further handlers.
 * <p>
 * The patterns below match the whole URL string ({@code Uri.toString()}), ignoring case; app
 * URLs may carry a query. App URLs have the form {@code purple://<app|kiosk>/<feature>/open}:
 * <ul>
 * <li>{@code purple://app/bookmarks/open}, {@code purple://app/settings/open},
 * {@code purple://app/information/open}, {@code purple://app/feedback/open},
 * {@code purple://app/composerconnect/open}, {@code purple://app/managerconnect/open}</li>
 * <li>{@code purple://app/resource/dynamic/<path>?display_mode=..&title_bar=..&controls=..}</li>
 * <li>{@code purple://kiosk/open}, {@code purple://kiosk/subscriptions/open},
 * {@code purple://kiosk/entitlement/login/open}, {@code purple://kiosk/publication/<id>/open}</li>
 * <li>{@code purple://kiosk/entitlement/login?login_name=..&token=..&roles=..&success_url=..},
 * {@code purple://kiosk/entitlement/logout?success_url=..}</li>
 * </ul>
 */
public interface ActionUrlHandler {

    Pattern PATTERN_WEB_URL = Pattern.compile("https?://.+", Pattern.CASE_INSENSITIVE);

    Pattern PATTERN_TEL_URL = Pattern.compile("tel:.+", Pattern.CASE_INSENSITIVE);

    Pattern PATTERN_OPEN_DYNAMIC_HTML_CONTENT = appUrl("app/resource/dynamic/[^?#]+");

    Pattern PATTERN_OPEN_COMPOSER_CONNECT = appUrl("app/composerconnect/open");

    Pattern PATTERN_OPEN_MANAGER_CONNECT = appUrl("app/managerconnect/open");

    Pattern PATTERN_OPEN_BOOKMARKS = appUrl("app/bookmarks/open");

    Pattern PATTERN_OPEN_SETTINGS = appUrl("app/settings/open");

    Pattern PATTERN_OPEN_INFORMATION = appUrl("app/information/open");

    Pattern PATTERN_OPEN_FEEDBACK = appUrl("app/feedback/open");

    Pattern PATTERN_OPEN_KIOSK = appUrl("kiosk/open");

    Pattern PATTERN_OPEN_SUBSCRIPTIONS = appUrl("kiosk/subscriptions/open");

    Pattern PATTERN_OPEN_ENTITLEMENT_LOGIN = appUrl("kiosk/entitlement/login/open");

    Pattern PATTERN_KIOSK_ENTITLEMENT_LOGIN = appUrl("kiosk/entitlement/login");

    Pattern PATTERN_KIOSK_ENTITLEMENT_LOGOUT = appUrl("kiosk/entitlement/logout");

    /**
     * Group 1 is the publication id.
     */
    Pattern PATTERN_OPEN_PUBLICATION = appUrl("kiosk/publication/([^/?#]+)/open");

    boolean handleActionUrl(ActionUrl actionUrl);

    /**
     * Handles a bare URI as an action URL without extra parameters.
     */
    default boolean handleActionUrl(Uri uri) {
        return handleActionUrl(new ActionUrl(uri, Collections.<String, String>emptyMap()));
    }

    /**
     * A purple:// URL with the given host and path, optionally followed by a query.
     */
    private static Pattern appUrl(final String hostAndPath) {
        return Pattern.compile("purple://" + hostAndPath + "(\\?.*)?", Pattern.CASE_INSENSITIVE);
    }
}
