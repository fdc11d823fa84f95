/*
 * Shows a local file URL in a PurpleWebView and reads every setting back from the fragment's
 * arguments bundle. newInstance fills that bundle with the action URL, file URL, label and two
 * visibility flags. onCreate uses one flag to decide whether the fragment adds to the options
 * menu. onCreateView then builds the web view, gives it the action URL manager, and either loads
 * the file or restores the saved state. Two static helpers add the back, forward and reload items
 * under fixed ids and run them, so other screens can use the same menu code.
 */
package com.raltalor.purple.android.app.purple;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.actionbar.ActionBarConfig;
import com.raltalor.purple.android.commons.view.webview.PurpleWebView;

/**
 * Shows a local HTML file (downloaded dynamic content) inside the host. The action URL it was
 * opened for is kept as its menu target; the title bar shows the label, and the controls are
 * back, forward and reload in the options menu. Links go to the action URL manager first.
 */
public class WebFragment extends PurpleAppBaseFragment {

    /**
     * Bundle keys that newInstance writes and the getters read; a key must be the same string on
     * both sides.
     */
    private static final String ARG_ACTION_URL = "action_url";
    private static final String ARG_FILE_URL = "file_url";
    private static final String ARG_LABEL = "label";
    private static final String ARG_TITLE_BAR_VISIBLE = "title_bar_visible";
    private static final String ARG_OPTION_MENU_VISIBLE = "option_menu_visible";

    /**
     * navigate's switch matches these ids and returns false for any other id, so other items in
     * the same menu need different ids.
     */
    private static final int MENU_BACK = 1;
    private static final int MENU_FORWARD = 2;
    private static final int MENU_RELOAD = 3;

    /**
     * Filled by performInjection; it must be set before onCreateView, which hands it to the web
     * view.
     */
    public ActionUrlManager actionUrlManager;

    private PurpleWebView webView;

    public static WebFragment newInstance(final String actionUrl, final String fileUrl, final String label,
                                          final boolean titleBarVisible, final boolean optionMenuVisible) {
        final WebFragment fragment = new WebFragment();
        final Bundle arguments = new Bundle();
        arguments.putString(ARG_ACTION_URL, actionUrl);
        arguments.putString(ARG_FILE_URL, fileUrl);
        arguments.putString(ARG_LABEL, label);
        arguments.putBoolean(ARG_TITLE_BAR_VISIBLE, titleBarVisible);
        arguments.putBoolean(ARG_OPTION_MENU_VISIBLE, optionMenuVisible);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void performInjection(final PurpleActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the flag false the fragment asks for no options menu, so onCreateOptionsMenu and
        // the navigation items do not run for it.
        setHasOptionsMenu(getArguments().getBoolean(ARG_OPTION_MENU_VISIBLE));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        webView = new PurpleWebView(inflater.getContext());
        // The manager is handed over before initialize and before the first load, so the web view
        // already has it when the first page arrives.
        webView.setActionUrlManager(actionUrlManager);
        webView.initialize();
        // With no saved state this is a first creation and the file from the arguments is loaded;
        // otherwise restoreState brings back the saved state instead of starting again at the
        // file.
        if (savedInstanceState == null) {
            webView.loadUrl(getArguments().getString(ARG_FILE_URL));
        } else {
            webView.restoreState(savedInstanceState);
        }
        return webView;
    }

    @Override
    public void onSaveViewState(final Bundle outState) {
        // Writes the web view's state into the bundle, so it pairs with restoreState in
        // onCreateView.
        webView.saveState(outState);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        addNavigationItems(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // For an id that navigate does not know, it returns false and the item goes on to the
        // superclass.
        return navigate(webView, item.getItemId()) || super.onOptionsItemSelected(item);
    }

    /**
     * Adds back, forward and reload; {@link #navigate(WebView, int)} runs them. Shared with
     * InAppBrowserActivity.
     */
    static void addNavigationItems(final Menu menu) {
        menu.add(Menu.NONE, MENU_BACK, Menu.NONE, R.string.web_back);
        menu.add(Menu.NONE, MENU_FORWARD, Menu.NONE, R.string.web_forward);
        menu.add(Menu.NONE, MENU_RELOAD, Menu.NONE, R.string.web_reload);
    }

    /**
     * Runs the navigation item on the web view; false when the id is none of them.
     */
    static boolean navigate(final WebView webView, final int itemId) {
        // Back and forward return true even when there is no history. For example, MENU_BACK on
        // the first page does nothing but still marks the click as handled.
        switch (itemId) {
            case MENU_BACK:
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                return true;
            case MENU_FORWARD:
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                return true;
            case MENU_RELOAD:
                webView.reload();
                return true;
            default:
                return false;
        }
    }

    @Override
    public ActionBarConfig getActionBarConfig() {
        // Only the title bar flag and the label come from the arguments; the other six settings
        // are fixed values.
        return new ActionBarConfig(getArguments().getBoolean(ARG_TITLE_BAR_VISIBLE), false, false,
                getArguments().getString(ARG_LABEL), false, false, true, false);
    }

    /**
     * The action URL this content was opened for.
     */
    public String getActionUrl() {
        // Returns null if newInstance was given a null action URL.
        return getArguments().getString(ARG_ACTION_URL);
    }

    @Override
    public void onRemoveViewReferences() {
        super.onRemoveViewReferences();
        // Drops the web view reference so the fragment does not keep a view that is gone;
        // onCreateView makes a new one.
        webView = null;
    }
}
