/*
 * Callbacks SubscriptionsHtmlPresenter uses to load, report errors and retry.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions;

public interface SubscriptionsHtmlView {
    void loadUrl(String url);

    void showError(String message);

    void retryLoad();
}
