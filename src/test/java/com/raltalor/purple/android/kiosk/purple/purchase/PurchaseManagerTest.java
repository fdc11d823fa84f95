/*
 * Tests ownership and purchase failure in PurchaseManager, built on StandInBillingService, a
 * SubscriptionValidator that sees no network, and an EntitlementManager whose login state the
 * tests switch through the loggedIn field. Issues are built from ContentValues rows whose flag
 * columns are set to 1. One test shows that a purchase reports a single PURCHASE_FAILED and that
 * ownership follows the billing's purchased products. The other shows that being logged in unlocks
 * a paid issue unless its locked column is set.
 */
package com.raltalor.purple.android.kiosk.purple.purchase;

import android.content.ContentValues;

import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.commons.ConnectivityListener;
import com.raltalor.purple.android.kiosk.PurchaseCallbacks;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy.BillingListener.FailureReason;
import com.raltalor.purple.android.kiosk.purple.billing.StandInBillingService;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {

    /**
     * The same billing instance is given to the manager and to the validator, so setPurchased is
     * seen by both.
     */
    private final StandInBillingService billing = new StandInBillingService(RuntimeEnvironment.getApplication());

    /**
     * Read by Entitlement.isLoggedIn on every call, so flipping it mid-test changes the answer
     * without rebuilding anything.
     */
    private boolean loggedIn;

    /**
     * Field initializers run in textual order, so billing already exists when this line passes it
     * in.
     */
    private final PurchaseManager purchaseManager = new PurchaseManager(null, null, billing,
            new SubscriptionValidator(billing, null, new Offline(), null), null, new Entitlement(), null, null);

    @Test
    public void aPaidIssueStaysUnpaidThroughTheBillingStandIn() {
        final Issue issue = issue("de.example.issue1", "paid");
        final List<FailureReason> failures = new ArrayList<>();
        purchaseManager.addPurchaseCallbacks(new PurchaseCallbacks() {
            @Override
            public void onPurchaseFailure(final String productId, final FailureReason reason) {
                failures.add(reason);
            }
        });

        purchaseManager.purchase(null, "de.example.issue1");

        // The callback has already run by the time purchase returns, with exactly one failure.
        assertEquals(1, failures.size());
        assertEquals(FailureReason.PURCHASE_FAILED, failures.get(0));
        assertFalse(purchaseManager.isOwned(issue));
        // Marking the product purchased in billing makes the issue owned without another purchase
        // call.
        billing.setPurchased("de.example.issue1");
        assertTrue(purchaseManager.isOwned(issue));
    }

    @Test
    public void aPaidIssueIsUnlockedWhileLoggedInUnlessTheBackendSentItLocked() {
        // Without a product id, ownership can only come from login.
        final Issue unlocked = issue(null, "paid");
        final Issue locked = issue(null, "paid", "locked");

        assertFalse(purchaseManager.isOwned(unlocked));
        loggedIn = true;
        assertTrue(purchaseManager.isOwned(unlocked));
        // The locked column set to 1 keeps a paid issue unowned even while logged in.
        assertFalse(purchaseManager.isOwned(locked));
    }

    /**
     * id is always issue1, each flag becomes a column set to 1, and product_id may be null.
     */
    private static Issue issue(final String productId, final String... flags) {
        final ContentValues values = new ContentValues();
        values.put("id", "issue1");
        for (final String flag : flags) {
            values.put(flag, 1);
        }
        values.put("product_id", productId);
        return new Issue(values);
    }

    /**
     * Login state comes from the outer loggedIn field; the other methods do nothing or return null
     * or an empty Observable.
     */
    private class Entitlement implements EntitlementManager {
        public void setLoginName(final String loginName) {
        }

        public void storeCredentials(final String token, final String loginName) {
        }

        public boolean isLoggedIn() {
            return loggedIn;
        }

        public String getToken() {
            return null;
        }

        public Observable<?> logout() {
            return Observable.empty();
        }
    }

    /**
     * Reports no network and no Wi-Fi.
     */
    private static class Offline implements AppContext {
        public boolean isNetworkAvailable() {
            return false;
        }

        public boolean isWifiConnected() {
            return false;
        }

        public void addConnectivityListener(final ConnectivityListener listener) {
        }

        public void removeConnectivityListener(final ConnectivityListener listener) {
        }
    }
}
