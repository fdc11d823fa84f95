package com.raltalor.purple.android.kiosk.purple;

import android.support.v4.app.Fragment;

/**
 * Implemented by a parent fragment that shows a subscriptions child only once it has something
 * to show.
 */
public interface SubscriptionsHost {

    void setFragmentVisible(Fragment fragment, boolean visible);
}
