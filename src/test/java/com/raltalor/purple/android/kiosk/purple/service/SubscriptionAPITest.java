package com.raltalor.purple.android.kiosk.purple.service;

import com.raltalor.purple.android.kiosk.purple.KioskBackendRule;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementAPI;
import com.raltalor.purple.android.kiosk.purple.model.network.SubscriptionsDto;

import org.junit.ClassRule;
import org.junit.Test;

import retrofit2.HttpException;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;

public class SubscriptionAPITest {

    @ClassRule
    public static final KioskBackendRule backend = new KioskBackendRule();

    @Test
    public void answersTheSubscriptionsOfTheTokensUser() {
        final Retrofit retrofit = backend.retrofit();
        final SubscriptionAPI api = retrofit.create(SubscriptionAPI.class);
        api.getSubscriptions().test().assertError(e -> ((HttpException) e).code() == 401);
        backend.token = retrofit.create(EntitlementAPI.class).login("anna", "tulip42").blockingFirst().token;

        final SubscriptionsDto subscriptions = api.getSubscriptions().blockingFirst();

        assertEquals(2, subscriptions.subscriptions.size());
        assertEquals("garden-1y", subscriptions.subscriptions.get(0).id);
        assertEquals("garden", subscriptions.subscriptions.get(0).publication);
    }
}
