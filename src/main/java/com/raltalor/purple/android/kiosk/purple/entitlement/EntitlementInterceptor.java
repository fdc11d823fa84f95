package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;

import java.io.IOException;

import dagger.Lazy;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the entitlement token of the logged-in user to every request as
 * "Authorization: Bearer (token)", and drops the credentials when the backend refuses that token
 * (401), so the user is no longer logged in. The manager is resolved on the first request only, since it
 * is itself built on the client this interceptor belongs to.
 */
public class EntitlementInterceptor implements Interceptor {

    private final Lazy<EntitlementManager> entitlementManager;

    public EntitlementInterceptor(final Lazy<EntitlementManager> entitlementManager) {
        this.entitlementManager = entitlementManager;
    }

    @Override
    public Response intercept(final Chain chain) throws IOException {
        final String token = entitlementManager.get().getToken();
        if (token == null) {
            return chain.proceed(chain.request());
        }
        final Request request = chain.request().newBuilder()
                .header("Authorization", "Bearer " + token)
                .build();
        final Response response = chain.proceed(request);
        if (response.code() == 401 && token.equals(entitlementManager.get().getToken())) {
            entitlementManager.get().storeCredentials(null, null);
        }
        return response;
    }
}
