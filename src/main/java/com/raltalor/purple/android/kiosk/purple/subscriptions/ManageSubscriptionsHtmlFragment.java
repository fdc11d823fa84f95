/*
 * Shows the subscriptions page in an embedded PurpleWebView and serves as the
 * SubscriptionsHtmlView that SubscriptionsHtmlPresenter drives. The presenter comes from an
 * injected provider. setupView wires the web view with the injected metadata manager, kiosk config
 * and AppContext, and the presenter then pushes a URL through loadUrl or reports failure through
 * showError. Once releaseViews drops the web view, loadUrl ignores any further URL.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.commons.view.webview.DisplayMode;
import com.raltalor.purple.android.commons.view.webview.PurpleWebView;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.purple.KioskFragment;
import com.raltalor.purple.android.kiosk.purple.IssueSubcomponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ManageSubscriptionsHtmlFragment extends KioskFragment implements PurpleWebView.Callback, SubscriptionsHtmlView {
    private static final Logger logger = LoggerFactory.getLogger(ManageSubscriptionsHtmlFragment.class);

    /**
     * Holds a provider rather than an instance: each getPresenter call asks it again, so whether a
     * presenter is shared depends on the provider's binding.
     */
    javax.inject.Provider<SubscriptionsHtmlPresenter> presenterProvider;

    com.raltalor.purple.android.app.menu.MenuManager menuManager;

    KioskConfig kioskContext;

    com.raltalor.purple.android.app.metadata.MetadataManager metadataManager;

    AppContext connectivityService;

    private PurpleWebView webView;

    private ViewGroup progressContainer;

    /**
     * Delegates to getPresenter, which asks presenterProvider for the presenter.
     */
    @Override
    public com.raltalor.purple.android.commons.mvp.Presenter createPresenter() {
        return getPresenter();
    }

    public static ManageSubscriptionsHtmlFragment newInstance() {
        ManageSubscriptionsHtmlFragment fragment = new ManageSubscriptionsHtmlFragment();
        Bundle b = new Bundle();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void inject(IssueSubcomponent component) {
        component.inject(this);
    }

    public SubscriptionsHtmlPresenter getPresenter() {
        return presenterProvider.get();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kiosk_manage_subscriptions_html, container, false);
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        super.setupView(view, savedInstanceState);
        // Every collaborator is handed to the web view before initialize() is called. The display
        // mode is set only after initialize().
        webView = (PurpleWebView) com.raltalor.purple.android.commons.view.ViewUtils.findView(view, R.id.webview);
        webView.addCallback(this);
        webView.setMetadataManager(metadataManager);
        webView.setKioskContext(kioskContext);
        webView.setConnectivityService(connectivityService);
        webView.setActionUrlManager(kioskContext.getActionUrlManager());
        webView.initialize();
        webView.setDisplayMode(DisplayMode.EMBEDDED, true, false);
        progressContainer = (ViewGroup) com.raltalor.purple.android.commons.view.ViewUtils.findView(view, R.id.container_progress);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Has no null check, so menuManager must be injected before the fragment starts.
        menuManager.setActiveMenuEntry("purple://kiosk/subscriptions/open");
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
    }

    @Override
    protected void releaseViews() {
        // The callback is removed before the reference is dropped, so the web view cannot call
        // into this fragment after its views are released.
        if (webView != null) {
            webView.removeCallback(this);
            webView = null;
        }
    }

    @Override
    public void loadUrl(String url) {
        // After releaseViews the field is null, so a URL that arrives late from the presenter's
        // background load is dropped.
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void showError(String message) {
        // The message appears only as a short toast. onLoadingFinished then runs, which is the
        // same step retryLoad takes.
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        onLoadingFinished();
    }

    @Override
    public void retryLoad() {
        // Called from SubscriptionsHtmlPresenter.refresh. It only calls onLoadingFinished and does
        // not ask the web view to load again.
        onLoadingFinished();
    }

    @Override
    public com.raltalor.purple.android.app.actionbar.ActionBarConfig getActionBarConfig() {
        return new com.raltalor.purple.android.app.actionbar.ActionBarConfig(true, false, false, getString(R.string.subscriptions), false, false, true, false);
    }

    @Override
    public void refreshPresenter() {
        // The cast presenter's refresh throws NullPointerException when it holds no view.
        SubscriptionsHtmlPresenter presenter = (SubscriptionsHtmlPresenter) getAttachedPresenter();
        presenter.refresh();
    }
}
