package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.raltalor.purple.android.kiosk.purple.KioskBackendRule;
import com.raltalor.purple.android.kiosk.purple.model.network.LoginDto;

import org.junit.ClassRule;
import org.junit.Test;

import retrofit2.HttpException;

import static org.junit.Assert.assertEquals;

public class EntitlementAPITest {

    @ClassRule
    public static final KioskBackendRule backend = new KioskBackendRule();

    @Test
    public void loginChecksThePasswordAndLogoutEndsTheToken() {
        final EntitlementAPI api = backend.retrofit().create(EntitlementAPI.class);
        api.login("anna", "wrong").test().assertError(e -> ((HttpException) e).code() == 401);

        final LoginDto login = api.login("anna", "tulip42").blockingFirst();
        assertEquals("subscriber,reader", login.roles);

        backend.token = login.token;
        api.logout().blockingAwait();
        api.logout().test().assertError(e -> ((HttpException) e).code() == 401);
    }
}
