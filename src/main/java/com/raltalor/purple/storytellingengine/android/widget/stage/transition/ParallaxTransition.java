/*
 * Holds a parallax transition's duration, stored as given; its trigger comes from Transition.
 */
package com.raltalor.purple.storytellingengine.android.widget.stage.transition;

/**
 * Element {@code parallaxTransition}.
 */
public class ParallaxTransition extends Transition {

    private float duration;

    public void setDuration(final float duration) {
        this.duration = duration;
    }
}
