/*
 * Shows the entitlement login page in a web view and serves as the view for
 * KioskHtmlEntitlementPresenter, which picks the URL, toggles the progress overlay and decides how
 * a close request ends. The login mode is stored as an enum ordinal in the fragment arguments by
 * newInstance. It chooses the web view's display mode, the action bar configuration and, in the
 * presenter, the close behaviour. Dependencies arrive through the issue subcomponent in inject.
 * setupView configures the web view before any URL can load, and releaseViews drops the dialog and
 * the web view listener when the views go away.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.raltalor.purple.android.app.actionbar.ActionBarConfig;
import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.menu.MenuManager;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.commons.mvp.Presenter;
import com.raltalor.purple.android.commons.view.ViewUtils;
import com.raltalor.purple.android.commons.view.webview.DisplayMode;
import com.raltalor.purple.android.commons.view.webview.PurpleWebView;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.entitlement.LoginMode;
import com.raltalor.purple.android.kiosk.purple.BaseKioskFragment;
import com.raltalor.purple.android.kiosk.purple.IssueSubcomponent;

import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KioskHtmlEntitlementLoginFragment extends BaseKioskFragment implements PurpleWebView.WebViewListener, KioskHtmlEntitlementView {

    private static final Logger logger = LoggerFactory.getLogger(KioskHtmlEntitlementLoginFragment.class);

    /**
     * These fields are not private so that KioskHtmlEntitlementLoginFragmentMembersInjector can
     * assign them from outside the class.
     */
    Provider<KioskHtmlEntitlementPresenter> presenterProvider;

    ActionUrlManager actionUrlManager;

    MetadataManager metadataManager;

    KioskConfig kioskContext;

    AppContext connectivityService;

    MenuManager menuManager;

    private PurpleWebView webView;

    private ViewGroup progressContainer;

    private KioskHtmlEntitlementView.CloseListener closeListener;

    /**
     * Alert opened from page JavaScript; kept so releaseViews can dismiss it, and reset to null
     * once the user confirms or cancels.
     */
    AlertDialog alertDialog;

    /**
     * The mode is stored by ordinal, so getLoginMode and the presenter module rebuild it with
     * LoginMode.values(); reordering LoginMode constants changes what stored arguments mean.
     */
    public static KioskHtmlEntitlementLoginFragment newInstance(LoginMode loginMode) {
        KioskHtmlEntitlementLoginFragment fragment = new KioskHtmlEntitlementLoginFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("loginMode", loginMode.ordinal());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void inject(IssueSubcomponent component) {
        // Builds a component bound to this fragment, so the presenter factory can read this
        // fragment's arguments, then fills the injectable fields.
        component.htmlEntitlementComponentBuilder()
                .fragment(this)
                .build()
                .inject(this);
    }

    public KioskHtmlEntitlementPresenter getPresenter() {
        return presenterProvider.get();
    }

    @Override
    public Presenter createPresenter() {
        return getPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kiosk_html_entitlement, container, false);
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        super.setupView(view, savedInstanceState);
        webView = (PurpleWebView) ViewUtils.findView(view, R.id.webview);
        webView.addWebViewListener(this);
        // Returning true from onJsAlert tells the WebView that this client handles the page's
        // alert, so the JsResult must later be confirmed or cancelled before the page's script
        // continues.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                final Context context = getContext();
                if (context != null) {
                    alertDialog = new AlertDialog.Builder(context)
                            .setTitle(R.string.hint)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                result.confirm();
                                alertDialog = null;
                            })
                            .setOnCancelListener(dialog -> {
                                result.cancel();
                                alertDialog = null;
                            })
                            .show();
                }
                return true;
            }
        });
        webView.initialize();
        webView.setMetadataManager(metadataManager);
        webView.setKioskContext(kioskContext);
        webView.setConnectivityService(connectivityService);
        webView.setActionUrlManager(new ActionUrlManagerAdapter(actionUrlManager));
        // No saved passwords. Pages loaded from file URLs, such as the local fallback login page
        // the presenter can choose, may not read content from other origins.
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        boolean isManualLogin = getLoginMode() == LoginMode.MANUAL_LOGIN;
        // Manual login shows the page embedded; app-start login and relogin show it modal.
        webView.setDisplayMode(isManualLogin ? DisplayMode.EMBEDDED : DisplayMode.MODAL, isManualLogin, false);
        // savedInstanceState is null on first creation: nothing to restore (restoreState takes no null).
        if (savedInstanceState != null) webView.restoreState(savedInstanceState);
        progressContainer = (ViewGroup) ViewUtils.findView(view, R.id.container_progress);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marks the entitlement login entry as active in the menu on each start.
        menuManager.setActiveMenuEntry("purple://kiosk/entitlement/login/open");
    }

    @Override
    protected void saveState(Bundle outState) {
        // The web view is null after releaseViews, so state is saved only while the views exist.
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    @Override
    protected void releaseViews() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (webView != null) {
            // Unregisters this fragment so the web view no longer calls onWebviewRequestedClose
            // after the views are released.
            webView.removeWebViewListener(this);
            webView = null;
        }
    }

    @Override
    public ActionBarConfig getActionBarConfig() {
        if (getLoginMode() == LoginMode.MANUAL_LOGIN) {
            return new ActionBarConfig(true, false, false, null, true, true, true, false);
        } else {
            return new ActionBarConfig(false, false, true, null, false, false, false, false);
        }
    }

    @Override
    public void loadUrl(String validUrl) {
        // Loads only into an empty web view: if a page is already showing, for example one
        // restored in setupView or loaded on an earlier presenter attach, the new URL is ignored.
        if (webView != null && webView.getUrl() == null) {
            webView.loadUrl(validUrl);
        }
    }

    @Override
    public void showError(String errorMessage) {
        logger.debug("showError[errorMessage={}]", errorMessage);
        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the container's layout space while hidden.
        progressContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setCloseListener(KioskHtmlEntitlementView.CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void closeFragment() {
        // Pops the most recent back stack entry of the fragment manager this fragment belongs to.
        getFragmentManager().popBackStack();
    }

    @Override
    public void notifyParent() {
        Fragment parentFragment = getParentFragment();
        // Parents that do not implement EntitlementLoginHost are not notified at all.
        if (parentFragment instanceof EntitlementLoginHost) {
            ((EntitlementLoginHost) parentFragment).onLoginClosed();
        }
    }

    @Override
    public void onWebviewRequestedClose() {
        // Forwards the page's close request to the presenter, which sets itself as listener on
        // attach and clears it on detach; with no listener the request is dropped.
        if (closeListener != null) {
            closeListener.onCloseRequested();
        }
    }

    public LoginMode getLoginMode() {
        // A missing key means MANUAL_LOGIN; an ordinal outside LoginMode's range throws
        // ArrayIndexOutOfBoundsException.
        int mode = getArguments().getInt("loginMode", LoginMode.MANUAL_LOGIN.ordinal());
        return LoginMode.values()[mode];
    }
}
