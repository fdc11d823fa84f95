/*
 * Holds a cross-fade transition's duration and offset as floats, each stored as given; the trigger
 * comes from the Transition base class.
 */
package com.raltalor.purple.storytellingengine.android.widget.stage.transition;

/**
 * Element {@code crossFadeTransition}.
 */
public class CrossFadeTransition extends Transition {

    private float duration;

    private float offset;

    public void setDuration(final float duration) {
        this.duration = duration;
    }

    public void setOffset(final float offset) {
        this.offset = offset;
    }
}
