package com.raltalor.purple.storytellingengine.android.widget.stage.transition;

/**
 * A transition between the scenes of a stage, started by its trigger.
 */
public abstract class Transition {

    private String trigger;

    public void setTrigger(final String trigger) {
        this.trigger = trigger;
    }
}
