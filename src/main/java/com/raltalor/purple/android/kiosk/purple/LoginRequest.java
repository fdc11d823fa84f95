package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.entitlement.LoginMode;

/**
 * A request to show the entitlement login, made by FragmentFactory.createLoginRequest.
 */
public class LoginRequest {

    private final LoginMode loginMode;

    public LoginRequest(final LoginMode loginMode) {
        this.loginMode = loginMode;
    }

    public LoginMode getLoginMode() {
        return loginMode;
    }
}
