package com.raltalor.purple.android.kiosk.entitlement;

import io.reactivex.Observable;

/**
 * The entitlement login: credentials of the logged-in user.
 */
public interface EntitlementManager {

    void setLoginName(String loginName);

    void storeCredentials(String token, String loginName);

    boolean isLoggedIn();

    /**
     * The token of the logged-in user, null when logged out.
     */
    String getToken();

    /**
     * Logs out at the entitlement server and forgets the credentials.
     */
    Observable<?> logout();
}
