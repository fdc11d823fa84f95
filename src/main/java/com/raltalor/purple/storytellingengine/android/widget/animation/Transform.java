/*
 * Holds a key frame's transform values. Rotations and scales are floats, while translations are
 * ints. Every field starts at 0, so an unset scale is 0, not 1.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation;

/**
 * Element {@code transform} of a key frame.
 */
public class Transform {

    private float rotateX;

    private float rotateY;

    private float rotateZ;

    /**
     * Defaults to 0.0f, not 1.0f, when the setter is never called.
     */
    private float scaleX;

    private float scaleY;

    /**
     * An int, so only whole translation values can be stored here.
     */
    private int translateX;

    private int translateY;

    public void setRotateX(final float rotateX) {
        this.rotateX = rotateX;
    }

    public void setRotateY(final float rotateY) {
        this.rotateY = rotateY;
    }

    public void setRotateZ(final float rotateZ) {
        this.rotateZ = rotateZ;
    }

    public void setScaleX(final float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(final float scaleY) {
        this.scaleY = scaleY;
    }

    public void setTranslateX(final int translateX) {
        this.translateX = translateX;
    }

    public void setTranslateY(final int translateY) {
        this.translateY = translateY;
    }
}
