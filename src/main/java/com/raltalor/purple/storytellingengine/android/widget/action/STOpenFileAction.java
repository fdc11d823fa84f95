package com.raltalor.purple.storytellingengine.android.widget.action;

/**
 * Action {@code openFile}: shows a file of the content in an in-app browser or outside the app.
 */
public class STOpenFileAction implements Action {

    private String url;

    private Target target;

    private Mode mode;

    private boolean showNavigation;

    private boolean showTitleBar;

    public void setUrl(final String url) {
        this.url = url;
    }

    public void setTarget(final Target target) {
        this.target = target;
    }

    public void setMode(final Mode mode) {
        this.mode = mode;
    }

    public void setShowNavigation(final boolean showNavigation) {
        this.showNavigation = showNavigation;
    }

    public void setShowTitleBar(final boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }

    public enum Target {

        INTERNAL("internal"),
        EXTERNAL("external");

        private final String value;

        Target(final String value) {
            this.value = value;
        }

        /**
         * The constant written as the given value in the stage XML (case is ignored); INTERNAL for null or an unknown value.
         */
        public static Target parse(final String value) {
            for (final Target constant : values()) {
                if (constant.value.equalsIgnoreCase(value)) {
                    return constant;
                }
            }
            return INTERNAL;
        }
    }

    public enum Mode {

        FULLSCREEN("fullscreen"),
        MODAL("modal");

        private final String value;

        Mode(final String value) {
            this.value = value;
        }

        /**
         * The constant written as the given value in the stage XML (case is ignored); FULLSCREEN for null or an unknown value.
         */
        public static Mode parse(final String value) {
            for (final Mode constant : values()) {
                if (constant.value.equalsIgnoreCase(value)) {
                    return constant;
                }
            }
            return FULLSCREEN;
        }
    }
}
