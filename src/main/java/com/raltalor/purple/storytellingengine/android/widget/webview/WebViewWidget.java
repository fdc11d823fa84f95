/*
 * Holds a webView element's settings: the content URL string and three flags for scaling content
 * to fit, responsive content and preloading, each stored by its setter as given.
 */
package com.raltalor.purple.storytellingengine.android.widget.webview;

import com.raltalor.purple.storytellingengine.android.widget.STWidget;

/**
 * Element {@code webView}.
 */
public class WebViewWidget extends STWidget {

    /**
     * A plain string; it is not parsed or checked as a URL here.
     */
    private String contentUrl;

    private boolean scaleContentToFit;

    private boolean responsiveContent;

    private boolean preloadingEnabled;

    public void setContentUrl(final String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setScaleContentToFit(final boolean scaleContentToFit) {
        this.scaleContentToFit = scaleContentToFit;
    }

    public void setResponsiveContent(final boolean responsiveContent) {
        this.responsiveContent = responsiveContent;
    }

    public void setPreloadingEnabled(final boolean preloadingEnabled) {
        this.preloadingEnabled = preloadingEnabled;
    }
}
