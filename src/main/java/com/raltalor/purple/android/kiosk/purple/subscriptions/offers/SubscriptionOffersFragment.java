/*
 * Sets up a kiosk fragment whose four service fields start null and are filled when inject hands
 * the fragment to the issue subcomponent. The fields are package-private so that
 * SubscriptionOffersFragmentMembersInjector, in the same package, can assign them.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions.offers;

import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.purple.IssueSubcomponent;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager;
import com.raltalor.purple.android.kiosk.purple.KioskFragment;
import com.raltalor.purple.android.kiosk.purple.KioskManagerImpl;

/**
 * Subscription offers screen. Only the kiosk graph names it so far: no screen content yet.
 */
public class SubscriptionOffersFragment extends KioskFragment {

    KioskManagerImpl kioskManager;

    KioskConfigurationManager kioskConfiguration;

    KioskContentCleaner purchaseManager;

    AppContext appContext;

    @Override
    protected void inject(final IssueSubcomponent component) {
        // Until this call has filled the fields, each of them holds null.
        component.inject(this);
    }
}
