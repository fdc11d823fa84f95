package com.raltalor.purple.android.kiosk.purple.service;

import com.raltalor.purple.android.kiosk.purple.model.network.SubscriptionsDto;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * The subscriptions of the logged-in user: GET subscriptions.xml relative to the base URL, with
 * the entitlement token the entitlement interceptor adds; answered with the XML form documented
 * in SubscriptionsDto, or 401 without a valid token.
 */
public interface SubscriptionAPI {

    @GET("subscriptions.xml")
    Observable<SubscriptionsDto> getSubscriptions();
}
