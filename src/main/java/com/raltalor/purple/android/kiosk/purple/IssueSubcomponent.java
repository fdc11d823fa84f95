/*
 * Declares the per-Activity scope of the kiosk graph. Kiosk fragments, views, an adapter, URL
 * handlers and the preview Activity inject themselves through its inject methods. It also hands
 * out the kiosk configuration and event publisher, and builders for the nested editor, entitlement
 * item, HTML entitlement login and activity graphs. Its Builder takes the Activity and a
 * FragmentModule for that Activity.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Activity;

import com.raltalor.purple.android.kiosk.KioskEventPublisher;
import com.raltalor.purple.android.kiosk.purple.action.KioskActionFragment;
import com.raltalor.purple.android.kiosk.purple.detail.IssueDetailFragment;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementFragment;
import com.raltalor.purple.android.kiosk.purple.preview.IssuePreviewFragment;
import com.raltalor.purple.android.kiosk.purple.preview.KioskIssuePreviewActivity;
import com.raltalor.purple.android.kiosk.purple.purchase.PurchaseFragment;
import com.raltalor.purple.android.kiosk.purple.search.SearchFragment;
import com.raltalor.purple.android.kiosk.purple.subscriptions.ManageSubscriptionsFragment;
import com.raltalor.purple.android.kiosk.purple.subscriptions.ManageSubscriptionsHtmlFragment;
import com.raltalor.purple.android.kiosk.purple.subscriptions.SubscriptionsFragment;
import com.raltalor.purple.android.kiosk.purple.subscriptions.offers.SubscriptionOffersFragment;

/**
 * Per-Activity part of the kiosk graph: the kiosk screens and views inject themselves through it.
 */
public interface IssueSubcomponent {

    /**
     * The preview Activity is the only Activity injected here; every other target is a fragment,
     * view, handler or adapter.
     */
    void inject(KioskIssuePreviewActivity activity);

    void inject(PurpleKioskFragment fragment);

    void inject(PurpleSingleIssueKioskFragment fragment);

    void inject(KioskIssuesFragment fragment);

    void inject(KioskActionFragment fragment);

    void inject(PurchaseFragment fragment);

    void inject(EntitlementFragment fragment);

    void inject(KioskUrlHandler handler);

    void inject(KioskContentView view);

    void inject(IssueUrlHandler handler);

    void inject(KioskIssuesAdapter adapter);

    void inject(IssueDetailFragment fragment);

    void inject(ManageSubscriptionsHtmlFragment fragment);

    void inject(IssuePreviewFragment fragment);

    void inject(ManageSubscriptionsFragment fragment);

    void inject(KioskOverviewFragment fragment);

    void inject(SearchFragment fragment);

    void inject(SubscriptionOffersFragment fragment);

    void inject(SubscriptionsFragment fragment);

    void inject(IssueItemView view);

    void inject(CategoryItemView view);

    void inject(KioskIssueInfoView view);

    KioskConfigurationManager kioskConfiguration();

    KioskEventPublisher kioskEventPublisher();

    /**
     * Builders for the nested graphs. Each one is given its own module, or the login fragment,
     * before build().
     */
    EditorBinding.Builder editorBindingBuilder();

    EntitlementBinding.Builder entitlementBindingBuilder();

    /**
     * The HTML login graph is built from the login fragment itself, not from a module.
     */
    EntitlementModuleBinding.Builder htmlEntitlementComponentBuilder();

    ActivityBinding.Builder activityBindingBuilder();

    interface Builder {

        Builder activity(Activity activity);

        /**
         * The FragmentModule supplies this scope's navigator and fragment holder from its Activity
         * and fragment manager.
         */
        Builder fragmentModule(FragmentModule module);

        IssueSubcomponent build();
    }
}
