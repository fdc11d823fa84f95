/*
 * Holds one scene: its duration, its widget list, the stage that owns it, and signal inputs added
 * one at a time. The widget list is replaced whole by setWidgets. Signal inputs accumulate in a
 * list created with the scene, so addSignalInput works on a fresh scene.
 */
package com.raltalor.purple.storytellingengine.android.widget.scene;

import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetContainer;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.SignalInput;
import com.raltalor.purple.storytellingengine.android.widget.stage.Stage;

import java.util.ArrayList;
import java.util.List;

/**
 * Element {@code scene}: one scene of a stage with its widgets; a stage shows one scene at a time.
 */
public class Scene extends AbstractWidgetContainer {

    private float duration;

    private List<STWidget> widgets;

    /**
     * Null until setParent is called; nothing in this class sets it.
     */
    private Stage parent;

    private final List<SignalInput> signalInputs = new ArrayList<>();

    public void setDuration(final float duration) {
        this.duration = duration;
    }

    public List<STWidget> getWidgets() {
        return widgets;
    }

    public void setWidgets(final List<STWidget> widgets) {
        this.widgets = widgets;
    }

    public void setParent(final Stage parent) {
        this.parent = parent;
    }

    public void addSignalInput(final SignalInput item) {
        signalInputs.add(item);
    }
}
