/*
 * A WebView that a host screen configures through setters and then turns on with initialize(),
 * which installs the inner client that handles link routing, page-finished events and load errors.
 * The loadFailed flag is the state shared by the client and the connectivity listener: an error
 * sets it, a new page start clears it, and a network change while it is set calls reload(). The
 * connectivity listener is registered only while the view is attached to a window, and
 * setConnectivityService moves the registration when the service is swapped while attached.
 */
package com.raltalor.purple.android.commons.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.commons.ConnectivityListener;
import com.raltalor.purple.android.commons.NetworkType;
import com.raltalor.purple.android.kiosk.KioskConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * WebView for the app's HTML screens (login, subscriptions). After {@link #initialize()} links
 * that the action URL manager handles are passed to it instead of being loaded, page loads and
 * load errors are reported to the {@link Callback}s, and a page that failed to load is loaded
 * again when the network comes back. Shown {@link DisplayMode#MODAL modally}, Back with no page
 * to go back to asks the {@link WebViewListener}s to close it.
 */
public class PurpleWebView extends WebView {

    private static final Logger LOG = LoggerFactory.getLogger(PurpleWebView.class);

    /**
     * Told when the view asks to be closed.
     */
    public interface WebViewListener {

        void onWebviewRequestedClose();
    }

    /**
     * Told when a page has finished loading, and when it could not be loaded.
     */
    public interface Callback {

        void onLoadingFinished();

        void showError(String message);
    }

    /**
     * Copy-on-write lists let a listener or callback remove itself while it is being notified
     * without a ConcurrentModificationException.
     */
    private final List<WebViewListener> webViewListeners = new CopyOnWriteArrayList<>();

    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();

    private MetadataManager metadataManager;

    private KioskConfig kioskContext;

    private AppContext connectivityService;

    private ActionUrlManager actionUrlManager;

    /**
     * EMBEDDED until setDisplayMode is called; only MODAL changes what Back does in onKeyDown.
     */
    private DisplayMode displayMode = DisplayMode.EMBEDDED;

    private boolean titleBarVisible;

    private boolean controlsVisible;

    /**
     * Set when the last page load failed; the page is loaded again once the network is back.
     */
    private boolean loadFailed;

    private final ConnectivityListener connectivityListener = new ConnectivityListener() {
        @Override
        public void onNetworkTypeChanged(final NetworkType networkType) {
            // Only a failed load is retried; a switch from mobile to Wi-Fi while the page is fine
            // does nothing. NetworkAppContext calls this only when the type changes to a non-null
            // one, and reports going offline through onNetworkLost instead.
            if (loadFailed) {
                LOG.debug("Network is back, reloading {}", getUrl());
                reload();
            }
        }

        // Losing the network needs no action here: a load that then fails goes through
        // onReceivedError, which sets loadFailed.
        @Override
        public void onNetworkLost() {
        }
    };

    public PurpleWebView(final Context context) {
        super(context);
    }

    public PurpleWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Until this runs no PurpleWebViewClient is installed, so links load in place and no
     * callbacks, error tracking or reload on reconnect happen.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initialize() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new PurpleWebViewClient());
    }

    public void addWebViewListener(final WebViewListener listener) {
        webViewListeners.add(listener);
    }

    public void removeWebViewListener(final WebViewListener listener) {
        webViewListeners.remove(listener);
    }

    public void addCallback(final Callback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(final Callback callback) {
        callbacks.remove(callback);
    }

    public void setMetadataManager(final MetadataManager metadataManager) {
        this.metadataManager = metadataManager;
    }

    public void setKioskContext(final KioskConfig kioskContext) {
        this.kioskContext = kioskContext;
    }

    /**
     * Watched while the view is attached to a window.
     */
    public void setConnectivityService(final AppContext connectivityService) {
        // The old service holds the listener only while the view is attached, so it is removed
        // only then. When the view is not attached, onAttachedToWindow registers the new service
        // later.
        if (this.connectivityService != null && isAttachedToWindow()) {
            this.connectivityService.removeConnectivityListener(connectivityListener);
        }
        this.connectivityService = connectivityService;
        if (connectivityService != null && isAttachedToWindow()) {
            connectivityService.addConnectivityListener(connectivityListener);
        }
    }

    public void setActionUrlManager(final ActionUrlManager actionUrlManager) {
        this.actionUrlManager = actionUrlManager;
    }

    public void setDisplayMode(final DisplayMode displayMode, final boolean titleBarVisible, final boolean controlsVisible) {
        this.displayMode = displayMode;
        this.titleBarVisible = titleBarVisible;
        this.controlsVisible = controlsVisible;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with onDetachedFromWindow, so the service holds the listener, and through it this
        // view, only while the view is on screen.
        if (connectivityService != null) {
            connectivityService.addConnectivityListener(connectivityListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (connectivityService != null) {
            connectivityService.removeConnectivityListener(connectivityListener);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back first steps back through the page history. Only a modal view with no history asks
        // to close, and it consumes the key even when no listener is added. An embedded view with
        // no history passes the key to WebView's own handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canGoBack()) {
                goBack();
                return true;
            }
            if (displayMode == DisplayMode.MODAL) {
                for (final WebViewListener listener : webViewListeners) {
                    listener.onWebviewRequestedClose();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private class PurpleWebViewClient extends WebViewClient {

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Returning true stops the WebView from loading the URL. With no manager set, or a URL
            // the manager does not handle, false lets the page load as usual.
            return actionUrlManager != null && actionUrlManager.handleActionUrl(url);
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            for (final Callback callback : callbacks) {
                callback.onLoadingFinished();
            }
        }

        /**
         * Called for errors of the main page only.
         */
        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(final WebView view, final int errorCode, final String description,
                                    final String failingUrl) {
            LOG.warn("Could not load {}: {} ({})", failingUrl, description, errorCode);
            // The flag stays set until the next page starts loading, so a reconnect reloads the
            // failed page. Callbacks get the WebView's error description, not the URL.
            loadFailed = true;
            for (final Callback callback : callbacks) {
                callback.showError(description);
            }
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Every new load clears the flag, including the reload started by the connectivity
            // listener, so a failure that repeats sets it again through onReceivedError.
            loadFailed = false;
        }
    }
}
