package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.ActionUrlHandler;

import io.reactivex.functions.Predicate;

/**
 * Passes a configured login or subscription page URL that the WebView can load from the web:
 * an http(s) URL, while the kiosk configuration lets the user log in. Other values are taken as
 * the names of local app resources.
 */
public class KioskConfigurationPredicate<T extends CharSequence> implements Predicate<T> {

    private final KioskConfigurationManager configuration;

    public KioskConfigurationPredicate(final KioskConfigurationManager configuration) {
        this.configuration = configuration;
    }

    @Override
    public boolean test(final T url) {
        final boolean loginEnabled = configuration.isEntitlementLoginEnabled() || configuration.isSubscriptionLoginEnabled();
        return loginEnabled && ActionUrlHandler.PATTERN_WEB_URL.matcher(url).matches();
    }
}
