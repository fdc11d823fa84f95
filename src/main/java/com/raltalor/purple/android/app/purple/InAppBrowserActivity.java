/*
 * createIntent packs the URL, the label and three flags into extras, and onCreate reads them back.
 * onCreate then builds a JavaScript-enabled WebView whose client routes link clicks, and either
 * loads the URL or restores the saved page state. onSaveInstanceState stores the WebView state for
 * that restore. WebFragment's static helpers build and handle the options menu, and back presses
 * step through the WebView history before leaving.
 */
package com.raltalor.purple.android.app.purple;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltalor.purple.android.app.ActionUrlManager;

/**
 * A browser screen of the app for a URL (downloaded dynamic content shown full screen). The title
 * bar shows the label; the controls are back, forward and reload in the options menu. A link that
 * the action URL manager handles goes to it; else, with {@code closeOnExternalLinks}, a link to
 * another host leaves the screen for the external app.
 */
public class InAppBrowserActivity extends PurpleBaseActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_LABEL = "label";
    private static final String EXTRA_TITLE_BAR_VISIBLE = "title_bar_visible";
    private static final String EXTRA_OPTION_MENU_VISIBLE = "option_menu_visible";
    private static final String EXTRA_CLOSE_ON_EXTERNAL_LINKS = "close_on_external_links";

    /**
     * Public so the activity component can inject it; the link handler reads it on every click.
     */
    public ActionUrlManager actionUrlManager;

    /**
     * Stays null when onCreate returns early through shouldSkipContent, which is why later methods
     * check it.
     */
    private WebView webView;

    public static Intent createIntent(final Context context, final String url, final String label,
                                      final boolean titleBarVisible, final boolean optionMenuVisible,
                                      final boolean closeOnExternalLinks) {
        return new Intent(context, InAppBrowserActivity.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_LABEL, label)
                .putExtra(EXTRA_TITLE_BAR_VISIBLE, titleBarVisible)
                .putExtra(EXTRA_OPTION_MENU_VISIBLE, optionMenuVisible)
                .putExtra(EXTRA_CLOSE_ON_EXTERNAL_LINKS, closeOnExternalLinks);
    }

    @Override
    protected void performInjection(final PurpleActivityComponent component) {
        component.inject(this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before any WebView exists, so webView remains null.
        if (shouldSkipContent()) {
            return;
        }
        final Intent intent = getIntent();
        final String url = intent.getStringExtra(EXTRA_URL);
        final boolean closeOnExternalLinks = intent.getBooleanExtra(EXTRA_CLOSE_ON_EXTERNAL_LINKS, false);
        setTitle(intent.getStringExtra(EXTRA_LABEL));
        // The bar is hidden only when the extra is explicitly false; a missing extra leaves it
        // shown.
        if (getSupportActionBar() != null && !intent.getBooleanExtra(EXTRA_TITLE_BAR_VISIBLE, true)) {
            getSupportActionBar().hide();
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String link) {
                // Action URLs are checked first, so they are consumed even when they point to
                // another host.
                if (actionUrlManager.handleActionUrl(link)) {
                    return true;
                }
                final android.net.Uri start = android.net.Uri.parse(url);
                final android.net.Uri target = android.net.Uri.parse(link);
                if (closeOnExternalLinks && !android.text.TextUtils.equals(start.getHost(), target.getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, target));
                    finish();
                    return true;
                }
                // Returning false lets the WebView load the link itself.
                return false;
            }
        });
        setContentView(webView);
        // After recreation, restoreState brings back the page and its history instead of reloading
        // the start URL.
        if (savedInstanceState == null) {
            webView.loadUrl(url);
        } else {
            webView.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // A missing or false flag adds no navigation items.
        if (!getIntent().getBooleanExtra(EXTRA_OPTION_MENU_VISIBLE, false)) {
            return super.onCreateOptionsMenu(menu);
        }
        WebFragment.addNavigationItems(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Items that navigate does not handle fall through to the default handling.
        return WebFragment.navigate(webView, item.getItemId()) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Only when the history has no earlier page does the activity close.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
