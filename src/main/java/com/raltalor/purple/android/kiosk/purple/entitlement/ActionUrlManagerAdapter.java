package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.raltalor.purple.android.app.ActionUrlHandler;
import com.raltalor.purple.android.app.ActionUrlManager;

import java.util.Map;

/**
 * Hands the action URLs of the login page (purple://kiosk/entitlement/login?..., .../logout) to
 * the app's action-URL manager, whose kiosk handler stores or drops the entitlement.
 */
public class ActionUrlManagerAdapter implements ActionUrlManager {

    private final ActionUrlManager actionUrlManager;

    public ActionUrlManagerAdapter(final ActionUrlManager actionUrlManager) {
        this.actionUrlManager = actionUrlManager;
    }

    @Override
    public void addActionUrlHandler(final ActionUrlHandler handler) {
        actionUrlManager.addActionUrlHandler(handler);
    }

    @Override
    public void removeActionUrlHandler(final ActionUrlHandler handler) {
        actionUrlManager.removeActionUrlHandler(handler);
    }

    @Override
    public boolean handleActionUrl(final String url) {
        return actionUrlManager.handleActionUrl(url);
    }

    @Override
    public boolean handleActionUrl(final String url, final Map<String, String> parameters) {
        return actionUrlManager.handleActionUrl(url, parameters);
    }
}
