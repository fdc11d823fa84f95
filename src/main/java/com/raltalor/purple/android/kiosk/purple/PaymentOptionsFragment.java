/*
 * Shows the list of subscriptions inside a plain container view by nesting a
 * SubscriptionsFragment, created with a null argument, as a child fragment.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.raltalor.purple.android.commons.fragments.FragmentUtils;
import com.raltalor.purple.android.kiosk.purple.subscriptions.SubscriptionsFragment;

/**
 * The ways to pay for the kiosk's content that the subscriptions screen offers: the list of all
 * available subscriptions.
 */
public class PaymentOptionsFragment extends Fragment {

    /**
     * Generated once per process when the class loads, so every instance and every recreation uses
     * the same id. That lets findFragmentById find a restored child.
     */
    private static final int CONTAINER_ID = View.generateViewId();

    public static Fragment newInstance() {
        return new PaymentOptionsFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final FrameLayout layout = new FrameLayout(inflater.getContext());
        // The child fragment is placed into this id, so the view must carry it before
        // onActivityCreated adds the fragment.
        layout.setId(CONTAINER_ID);
        return layout;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final FragmentManager fragmentManager = getChildFragmentManager();
        // After a configuration change the child fragment manager restores the earlier
        // SubscriptionsFragment into this id, so adding one only when the id is empty avoids a
        // second copy.
        if (fragmentManager.findFragmentById(CONTAINER_ID) == null) {
            FragmentUtils.addFragment(fragmentManager, CONTAINER_ID, SubscriptionsFragment.newInstance(null), false);
        }
    }
}
