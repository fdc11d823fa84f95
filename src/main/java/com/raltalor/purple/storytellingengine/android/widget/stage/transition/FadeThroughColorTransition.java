/*
 * Holds a transition that fades through a color: separate fade-in and fade-out times and the color
 * string, all stored as given. The trigger that starts it is inherited from Transition.
 */
package com.raltalor.purple.storytellingengine.android.widget.stage.transition;

/**
 * Element {@code fadeThroughColorTransition}.
 */
public class FadeThroughColorTransition extends Transition {

    private float fadeInTime;

    private float fadeOutTime;

    private String color;

    public void setFadeInTime(final float fadeInTime) {
        this.fadeInTime = fadeInTime;
    }

    public void setFadeOutTime(final float fadeOutTime) {
        this.fadeOutTime = fadeOutTime;
    }

    public void setColor(final String color) {
        this.color = color;
    }
}
