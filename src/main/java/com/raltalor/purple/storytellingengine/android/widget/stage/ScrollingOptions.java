package com.raltalor.purple.storytellingengine.android.widget.stage;

import java.util.Locale;

/**
 * Attribute {@code scrollingOptions} of a stage or text frame. It is written as a list of words,
 * separated by spaces or commas, in any order: one scrolling direction ({@code none}, {@code x},
 * {@code y} or {@code xy}) and the flags {@code paging}, {@code bounce} and {@code indicators}.
 * Case is ignored; with no direction the content does not scroll.
 */
public class ScrollingOptions {

    public enum ScrollingDirection {
        NONE,
        X,
        Y,
        X_Y
    }

    private final ScrollingDirection direction;

    private final boolean pagingEnabled;

    private final boolean bounceEnabled;

    private final boolean indicatorsVisible;

    public ScrollingOptions(final ScrollingDirection direction, final boolean pagingEnabled,
                            final boolean bounceEnabled, final boolean indicatorsVisible) {
        this.direction = direction;
        this.pagingEnabled = pagingEnabled;
        this.bounceEnabled = bounceEnabled;
        this.indicatorsVisible = indicatorsVisible;
    }

    public static ScrollingOptions parse(final String value) {
        ScrollingDirection direction = ScrollingDirection.NONE;
        boolean paging = false;
        boolean bounce = false;
        boolean indicators = false;
        if (value != null) {
            for (final String word : value.trim().toLowerCase(Locale.ENGLISH).split("[\\s,]+")) {
                if ("x".equals(word)) {
                    direction = ScrollingDirection.X;
                } else if ("y".equals(word)) {
                    direction = ScrollingDirection.Y;
                } else if ("xy".equals(word)) {
                    direction = ScrollingDirection.X_Y;
                } else if ("none".equals(word)) {
                    direction = ScrollingDirection.NONE;
                } else if ("paging".equals(word)) {
                    paging = true;
                } else if ("bounce".equals(word)) {
                    bounce = true;
                } else if ("indicators".equals(word)) {
                    indicators = true;
                }
            }
        }
        return new ScrollingOptions(direction, paging, bounce, indicators);
    }

    public boolean isPagingEnabled() {
        return pagingEnabled;
    }

    public boolean isBounceEnabled() {
        return bounceEnabled;
    }

    public boolean isIndicatorsVisible() {
        return indicatorsVisible;
    }
}
