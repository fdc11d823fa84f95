/*
 * Shows the subscription management screen, whose payment-options area is filled by a child
 * PaymentOptionsFragment. The kioskContext field is set by injection through inject(). onStart and
 * onResume read the menu manager and the event publisher from it, and each skips its step when
 * that value is null. The child fragment is added only in onActivityCreated, and only when neither
 * a saved state nor an existing child is present.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.fragments.FragmentUtils;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.purple.PaymentOptionsFragment;
import com.raltalor.purple.android.kiosk.purple.KioskFragment;
import com.raltalor.purple.android.kiosk.purple.IssueSubcomponent;

public class ManageSubscriptionsFragment extends KioskFragment {
    /**
     * Set through ManageSubscriptionsFragmentMembersInjector.injectKioskContext. It must be set
     * before onStart, because onStart and onResume dereference it without a null check.
     */
    KioskConfig kioskContext;

    /**
     * The fragment takes no parameters, but setArguments still gives it a non-null, empty bundle.
     */
    public static ManageSubscriptionsFragment newInstance() {
        ManageSubscriptionsFragment fragment = new ManageSubscriptionsFragment();
        Bundle b = new Bundle();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void inject(IssueSubcomponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kiosk_manage_subscriptions, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final FragmentManager fragmentManager = getChildFragmentManager();
        final Fragment paymentOptions = fragmentManager.findFragmentById(R.id.container_payment_options);
        // Both checks keep the child from being added twice. On a restore, the child fragment
        // manager recreates the existing child itself. On a repeated call, the child is already
        // found by its container id.
        if (savedInstanceState == null && paymentOptions == null) {
            FragmentUtils.addFragment(fragmentManager, R.id.container_payment_options, PaymentOptionsFragment.newInstance(), false);
        }
    }

    /**
     * The menu manager may be absent, in which case no menu item is selected.
     */
    @Override
    public void onStart() {
        super.onStart();
        com.raltalor.purple.android.app.menu.MenuManager menuManager = kioskContext.getMenuManager();
        if (menuManager != null) {
            menuManager.setActiveMenuEntry("purple://kiosk/subscriptions/open");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen event is published on every resume, so each return to this screen is reported
        // again.
        com.raltalor.purple.android.kiosk.KioskEventPublisher publisher = kioskContext.getEventPublisher();
        if (publisher != null) {
            publisher.publish(new com.raltalor.purple.android.kiosk.purple.tracking.events.screen.ManageSubscriptionsScreenEvent());
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
    }

    @Override
    protected void releaseViews() {
    }

    @Override
    public com.raltalor.purple.android.app.actionbar.ActionBarConfig getActionBarConfig() {
        // Uses the same action bar arguments as ManageSubscriptionsHtmlFragment, titled with the
        // subscriptions string.
        return new com.raltalor.purple.android.app.actionbar.ActionBarConfig(true, false, false, getString(R.string.subscriptions), false, false, true, false);
    }
}
