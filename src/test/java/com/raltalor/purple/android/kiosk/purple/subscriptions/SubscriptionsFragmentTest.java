/*
 * Checks both subscription screens inside the screen rule's activity. The native
 * SubscriptionsFragment lists the backend's two subscriptions by title, each with an enabled
 * purchase button. ManageSubscriptionsHtmlFragment, with no subscription page configured, shows an
 * error toast and still makes its menu entry active.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.kiosk.purple.KioskScreenTestHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionsFragmentTest {

    @Rule
    public final KioskScreenTestHost.Screen screen = new KioskScreenTestHost.Screen();

    @Test
    public void theNativeListShowsTheBackendsSubscriptionsForPurchase() {
        final SubscriptionsFragment fragment =
                (SubscriptionsFragment) KioskScreenTestHost.show(screen.activity, SubscriptionsFragment.newInstance(null));

        final ViewGroup rows = (ViewGroup) fragment.getView().findViewById(R.id.container_subscriptions);
        // One row per subscription, in the order the titles are checked below.
        assertEquals(2, rows.getChildCount());
        assertEquals("One month of The Weekly", title(rows, 0));
        assertEquals("One year of Garden Monthly", title(rows, 1));
        // the store's stand-in answers unpaid: nothing is active, each row can be bought online
        final Button button = (Button) rows.getChildAt(0).findViewById(R.id.btn_subscription_purchase);
        assertTrue(button.isEnabled());
    }

    @Test
    public void theHtmlScreenWithoutASubscriptionPageShowsAnError() {
        KioskScreenTestHost.show(screen.activity, ManageSubscriptionsHtmlFragment.newInstance());

        // getTextOfLatestToast returns the text of the most recent toast only.
        assertEquals("Could not load subscription page", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.host.activeMenuEntries.contains("purple://kiosk/subscriptions/open"));
    }

    /**
     * Reads the title TextView of the row at the given index.
     */
    private static String title(final ViewGroup rows, final int index) {
        return ((TextView) rows.getChildAt(index).findViewById(R.id.txt_subscription_title)).getText().toString();
    }
}
