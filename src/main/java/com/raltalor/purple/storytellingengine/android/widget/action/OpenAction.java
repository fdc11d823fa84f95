package com.raltalor.purple.storytellingengine.android.widget.action;

/**
 * Action {@code open}: opens a URL, in the app or outside it.
 */
public class OpenAction implements Action {

    private String url;

    private boolean openExternally;

    private boolean immersiveMode;

    public void setUrl(final String url) {
        this.url = url;
    }

    public void setOpenExternally(final boolean openExternally) {
        this.openExternally = openExternally;
    }

    public void setImmersiveMode(final boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }
}
