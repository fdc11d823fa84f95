package com.raltalor.purple.storytellingengine.android.widget.action;

/**
 * Action {@code openActionUrl}: hands an action URL to the app.
 */
public class OpenActionUrl implements Action {

    private String url;

    public void setUrl(final String url) {
        this.url = url;
    }
}
