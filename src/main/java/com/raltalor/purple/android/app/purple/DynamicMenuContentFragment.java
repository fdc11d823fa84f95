package com.raltalor.purple.android.app.purple;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.raltalor.purple.android.app.purple.status.PurpleAppResourcesManager;

import java.io.File;

/**
 * Shows the HTML page of a dynamic app menu entry: an app resource file, given by its path.
 */
public class DynamicMenuContentFragment extends PurpleAppBaseFragment {

    private static final String ARG_PATH = "path";

    /**
     * Package-private and non-final so the component can set it; onCreateView depends on it being
     * set.
     */
    PurpleAppResourcesManager appResourcesManager;

    /**
     * Keeping the path in the arguments lets it survive when the system recreates the fragment.
     */
    public static DynamicMenuContentFragment newInstance(final String path) {
        final DynamicMenuContentFragment fragment = new DynamicMenuContentFragment();
        final Bundle arguments = new Bundle();
        arguments.putString(ARG_PATH, path);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void performInjection(final PurpleActivityComponent component) {
        component.inject(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final WebView webView = new WebView(inflater.getContext());
        final File file = appResourcesManager.getResourceFile(getArguments().getString(ARG_PATH));
        // If the manager finds no file, the WebView is returned blank instead of failing.
        if (file != null) {
            webView.loadUrl("file://" + file.getAbsolutePath());
        }
        return webView;
    }
}
