package com.raltalor.purple.android.kiosk.purple.purchase;

import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.commons.settings.DeviceSettings;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;
import com.raltalor.purple.android.kiosk.purple.model.network.SubscriptionsDto;
import com.raltalor.purple.android.kiosk.purple.service.SubscriptionAPI;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.reactivex.Single;

/**
 * Which subscriptions the user holds: a product counts when the store reports it bought or when
 * the backend lists it, unexpired, among the logged-in user's subscriptions. The backend's list is
 * kept from the last successful request and is asked again only while online.
 */
public class SubscriptionValidator {

    private static final Logger LOG = LoggerFactory.getLogger(SubscriptionValidator.class);

    private final BillingServiceStrategy billingService;

    private final AppContext appContext;

    private final SubscriptionAPI subscriptionApi;

    private volatile Set<String> serverProductIds = Collections.emptySet();

    public SubscriptionValidator(final BillingServiceStrategy billingService, final DeviceSettings deviceSettings,
                                 final AppContext appContext, final SubscriptionAPI subscriptionApi) {
        this.billingService = billingService;
        this.appContext = appContext;
        this.subscriptionApi = subscriptionApi;
    }

    /**
     * Asks the backend for the user's subscriptions. Without login the backend answers 401: the
     * user then holds none there.
     */
    public Single<Set<String>> refresh() {
        if (!appContext.isNetworkAvailable()) {
            return Single.just(serverProductIds);
        }
        return subscriptionApi.getSubscriptions()
                .map(SubscriptionValidator::unexpiredProductIds)
                .first(Collections.<String>emptySet())
                .onErrorReturn(e -> {
                    LOG.debug("No subscriptions from the backend: {}", e.getMessage());
                    return Collections.emptySet();
                })
                .doOnSuccess(ids -> serverProductIds = ids);
    }

    /**
     * Forgets the backend's list (logout).
     */
    public void clear() {
        serverProductIds = Collections.emptySet();
    }

    public boolean isValid(final String productId) {
        return productId != null && (billingService.isPurchased(productId) || serverProductIds.contains(productId));
    }

    /**
     * An expiry of 0 means none.
     */
    private static Set<String> unexpiredProductIds(final SubscriptionsDto dto) {
        final long now = System.currentTimeMillis();
        final Set<String> ids = new HashSet<>();
        for (final SubscriptionsDto.UserSubscriptionDto subscription : dto.subscriptions) {
            if (subscription.productId != null && (subscription.expires == 0L || subscription.expires > now)) {
                ids.add(subscription.productId);
            }
        }
        return ids;
    }
}
