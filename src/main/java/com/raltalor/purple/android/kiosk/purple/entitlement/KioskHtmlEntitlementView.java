/*
 * Operations the presenter calls on the login screen; CloseListener carries the web page's close
 * requests back to the presenter.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

public interface KioskHtmlEntitlementView {

    interface CloseListener {
        void onCloseRequested();
    }

    void setCloseListener(CloseListener closeListener);

    void loadUrl(String validUrl);

    void setProgressVisible(boolean visible);

    void showError(String message);

    void closeFragment();

    void notifyParent();
}
