/*
 * Holds a style element's values: background and border colors as strings, border radius, border
 * width and four paddings as whole numbers, and the settings of the shadow child flattened into
 * fields of their own. Every setter stores its argument without checks or conversion, and no
 * setter changes another field, so setting a shadow color does not turn the shadow on.
 */
package com.raltalor.purple.storytellingengine.android.widget.style;

/**
 * Element {@code style} of a widget or key frame, with its {@code shadow} child.
 */
public class WidgetStyle {

    private String backgroundColor;

    private String borderColor;

    private int borderRadius;

    private int borderWidth;

    /**
     * The four paddings are separate ints, each zero until its own setter runs; no single call
     * sets them together.
     */
    private int paddingTop;

    private int paddingRight;

    private int paddingBottom;

    private int paddingLeft;

    /**
     * Starts false; the shadow color, offsets, opacity and radius are stored on their own whether
     * this flag is true or false.
     */
    private boolean shadowEnabled;

    private String shadowColor;

    private float shadowOffsetX;

    private float shadowOffsetY;

    /**
     * A float stored unchecked; nothing here keeps it within any range.
     */
    private float shadowOpacity;

    private float shadowRadius;

    public void setBackgroundColor(final String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBorderColor(final String borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderRadius(final int borderRadius) {
        this.borderRadius = borderRadius;
    }

    public void setBorderWidth(final int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setPaddingTop(final int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setPaddingRight(final int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setPaddingBottom(final int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingLeft(final int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setShadowEnabled(final boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
    }

    public void setShadowColor(final String shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setShadowOffsetX(final float shadowOffsetX) {
        this.shadowOffsetX = shadowOffsetX;
    }

    public void setShadowOffsetY(final float shadowOffsetY) {
        this.shadowOffsetY = shadowOffsetY;
    }

    public void setShadowOpacity(final float shadowOpacity) {
        this.shadowOpacity = shadowOpacity;
    }

    public void setShadowRadius(final float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }
}
