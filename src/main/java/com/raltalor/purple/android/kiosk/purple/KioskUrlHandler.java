package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.ActionUrl;
import com.raltalor.purple.android.app.ActionUrlHandler;
import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.AppOptions;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.kiosk.entitlement.LoginMode;
import com.raltalor.purple.android.kiosk.purple.entitlement.KioskHtmlEntitlementLoginFragment;
import com.raltalor.purple.android.kiosk.purple.subscriptions.ManageSubscriptionsFragment;
import com.raltalor.purple.android.kiosk.purple.subscriptions.ManageSubscriptionsHtmlFragment;

import java.util.regex.Matcher;

/**
 * Handler of kiosk action URLs: it opens the kiosk screen, the subscriptions, the entitlement login
 * ({@link KioskHtmlEntitlementLoginFragment}, manual mode) and a publication's kiosk screen through
 * the kiosk's host. The kiosk context creates it as it starts, and it registers itself. A kiosk
 * screen in front registers later, so it takes a publication URL first.
 */
public class KioskUrlHandler implements ActionUrlHandler {

    ActionUrlManager actionUrlManager;

    KioskStorage kioskService;

    AppOptions appOptions;

    private final KioskConfig kiosk;

    private final KioskConfigurationManager kioskConfiguration;

    private final FragmentFactory fragmentFactory;

    public KioskUrlHandler(final KioskConfig kiosk, final KioskConfigurationManager kioskConfiguration,
                           final FragmentFactory fragmentFactory) {
        this.kiosk = kiosk;
        this.kioskConfiguration = kioskConfiguration;
        this.fragmentFactory = fragmentFactory;
        actionUrlManager = kiosk.getActionUrlManager();
        actionUrlManager.addActionUrlHandler(this);
    }

    @Override
    public boolean handleActionUrl(final ActionUrl actionUrl) {
        final String url = actionUrl.getUri().toString();
        final Matcher publicationMatcher = PATTERN_OPEN_PUBLICATION.matcher(url);
        if (PATTERN_OPEN_KIOSK.matcher(url).matches()) {
            kiosk.showFragment(KioskIssuesFragment.newInstance());
        } else if (PATTERN_OPEN_SUBSCRIPTIONS.matcher(url).matches()) {
            // The HTML screen shows the configured subscription page (SubscriptionsHtmlPresenter).
            kiosk.showFragment(kioskConfiguration.getSubscriptionUrl() != null
                    ? ManageSubscriptionsHtmlFragment.newInstance() : ManageSubscriptionsFragment.newInstance());
        } else if (PATTERN_OPEN_ENTITLEMENT_LOGIN.matcher(url).matches()) {
            kiosk.showLogin(fragmentFactory.createLoginRequest(LoginMode.MANUAL_LOGIN));
        } else if (publicationMatcher.matches()) {
            kiosk.showFragment(KioskIssuesFragment.newInstanceForPublication(publicationMatcher.group(1)));
        } else {
            return false;
        }
        return true;
    }
}
