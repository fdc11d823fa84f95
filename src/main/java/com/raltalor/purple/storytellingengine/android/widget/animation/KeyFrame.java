/*
 * Mutable holder of one key frame's values, filled through its setters. Nothing is checked or
 * derived. Unset numbers are 0 and unset references null, so an unset alpha is 0.0 here, unlike
 * STWidget, whose alpha starts at 1.0.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation;

import com.raltalor.purple.storytellingengine.android.widget.style.WidgetStyle;

/**
 * One key frame of a key-frame animation.
 */
public class KeyFrame {

    /**
     * Stored as given, with no range or order check against the other frames of the animation.
     */
    private float keyTime;

    private String timingFunction;

    private float alpha;

    /**
     * Null until set; the frame then carries no transform at all, not an identity transform.
     */
    private Transform transform;

    private float anchorPointX;

    private float anchorPointY;

    private WidgetStyle style;

    public void setKeyTime(final float keyTime) {
        this.keyTime = keyTime;
    }

    public void setTimingFunction(final String timingFunction) {
        this.timingFunction = timingFunction;
    }

    public void setAlpha(final float alpha) {
        this.alpha = alpha;
    }

    public void setTransform(final Transform transform) {
        this.transform = transform;
    }

    public void setAnchorPointX(final float anchorPointX) {
        this.anchorPointX = anchorPointX;
    }

    public void setAnchorPointY(final float anchorPointY) {
        this.anchorPointY = anchorPointY;
    }

    public void setStyle(final WidgetStyle style) {
        this.style = style;
    }
}
