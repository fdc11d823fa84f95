/*
 * Holds a popup element: fade-in and fade-out durations, a background color, whether the stage
 * stays interactive, a fullscreen mode, its child widgets and the action lists run on activation
 * and deactivation. Setters store what they are given. The two action setters fulfil ActionHolder,
 * so code that fills any ActionHolder can fill a popup too. Only the fullscreen mode and the
 * widgets can be read back.
 */
package com.raltalor.purple.storytellingengine.android.widget.popup;

import com.raltalor.purple.storytellingengine.android.widget.ActionHolder;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.action.Action;

import java.util.List;

/**
 * Element {@code popup}: widgets shown above the stage when the popup is toggled open.
 */
public class PopupWidget extends STWidget implements ActionHolder {

    private float fadeInDuration;

    private float fadeOutDuration;

    private String backgroundColor;

    private boolean stageInteractionEnabled;

    /**
     * Starts as OFF, the value FullscreenMode.parse gives for null or unknown text, so a popup
     * whose mode is never set reads OFF.
     */
    private FullscreenMode fullscreenMode = FullscreenMode.OFF;

    /**
     * Null until setWidgets runs; getWidgets returns this same list object, so changes made
     * through it change the popup's widgets.
     */
    private List<STWidget> widgets;

    private List<Action> activateActions;

    private List<Action> deactivateActions;

    public FullscreenMode getFullscreenMode() {
        return fullscreenMode;
    }

    public List<STWidget> getWidgets() {
        return widgets;
    }

    public void setFadeInDuration(final float fadeInDuration) {
        this.fadeInDuration = fadeInDuration;
    }

    public void setFadeOutDuration(final float fadeOutDuration) {
        this.fadeOutDuration = fadeOutDuration;
    }

    public void setBackgroundColor(final String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setStageInteractionEnabled(final boolean stageInteractionEnabled) {
        this.stageInteractionEnabled = stageInteractionEnabled;
    }

    public void setFullscreenMode(final FullscreenMode fullscreenMode) {
        this.fullscreenMode = fullscreenMode;
    }

    public void setWidgets(final List<STWidget> widgets) {
        this.widgets = widgets;
    }

    @Override
    public void setActivateActions(final List<Action> activateActions) {
        this.activateActions = activateActions;
    }

    @Override
    public void setDeactivateActions(final List<Action> deactivateActions) {
        this.deactivateActions = deactivateActions;
    }
}
