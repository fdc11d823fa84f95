package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.raltalor.purple.android.app.AppEnvironment;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.commons.preferences.Preferences;
import com.raltalor.purple.android.kiosk.KioskEventPublisher;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.reactivex.Completable;
import io.reactivex.Observable;
import retrofit2.Retrofit;

/**
 * The entitlement login: keeps the login name and the token of the logged-in user in the
 * preferences, so the login survives a restart, and logs out at the entitlement server.
 */
public class EntitlementService implements EntitlementManager {

    private static final Logger LOG = LoggerFactory.getLogger(EntitlementService.class);

    public static final String KEY_TOKEN = "PURPLE_ENTITLEMENT_TOKEN";

    static final String KEY_LOGIN_NAME = "PURPLE_ENTITLEMENT_LOGIN_NAME";

    private final Preferences preferences;

    private final EntitlementAPI entitlementApi;

    public EntitlementService(final KioskConfigurationManager kioskConfiguration, final Preferences preferences,
                              final Retrofit retrofit, final EntitlementAPI entitlementApi,
                              final KioskEventPublisher kioskEventPublisher, final AppEnvironment appEnvironment,
                              final MetadataManager metadataManager) {
        this.preferences = preferences;
        this.entitlementApi = entitlementApi;
    }

    @Override
    public void setLoginName(final String loginName) {
        preferences.putString(KEY_LOGIN_NAME, loginName);
    }

    /**
     * An empty token is no login: the credentials are removed.
     */
    @Override
    public void storeCredentials(final String token, final String loginName) {
        if (token == null || token.isEmpty()) {
            forgetCredentials();
            return;
        }
        preferences.putString(KEY_TOKEN, token);
        if (loginName != null && !loginName.isEmpty()) {
            preferences.putString(KEY_LOGIN_NAME, loginName);
        }
    }

    @Override
    public boolean isLoggedIn() {
        return getToken() != null;
    }

    @Override
    public String getToken() {
        return preferences.getString(KEY_TOKEN, null);
    }

    /**
     * Ends the session at the server (the call still carries the token), then forgets the
     * credentials whether the server call succeeded or not; the server's error is passed on.
     */
    @Override
    public Observable<?> logout() {
        return Completable.defer(() -> isLoggedIn() ? entitlementApi.logout() : Completable.complete())
                .doFinally(this::forgetCredentials)
                .toObservable();
    }

    private void forgetCredentials() {
        LOG.debug("Forget entitlement credentials");
        preferences.remove(KEY_TOKEN);
        preferences.remove(KEY_LOGIN_NAME);
    }
}
