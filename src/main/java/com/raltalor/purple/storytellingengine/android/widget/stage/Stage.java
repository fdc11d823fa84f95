/*
 * Holds a stage: scrolling and zoom settings, a contents position, scene looping, its scenes and
 * transitions in the order added, its meta element and the action lists for activation and
 * deactivation. The scene list, transition list and meta exist from construction, so the add calls
 * and getMeta work on a fresh stage. The scrolling options and action lists stay null until set.
 * Implementing ActionHolder lets the code that fills popup actions fill stage actions too.
 */
package com.raltalor.purple.storytellingengine.android.widget.stage;

import com.raltalor.purple.storytellingengine.android.widget.ActionHolder;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.action.Action;
import com.raltalor.purple.storytellingengine.android.widget.scene.Scene;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.Transition;

import java.util.ArrayList;
import java.util.List;

/**
 * Element {@code stage}: the root of a stage file, or a stage nested in a scene. It shows its scenes one at a
 * time and moves between them with its transitions.
 */
public class Stage extends STWidget implements ActionHolder {

    /**
     * Null until setScrollingOptions runs; ScrollingOptions.parse never returns null, and for null
     * text it gives direction NONE with all three flags false.
     */
    private ScrollingOptions scrollingOptions;

    private boolean allowsMagnification;

    private float minZoomFactor;

    private float maxZoomFactor;

    private int contentsPositionX;

    private int contentsPositionY;

    private boolean loopScenes;

    /**
     * Kept in add order; getScenes returns this list itself, so callers can both read and change
     * it.
     */
    private final List<Scene> scenes = new ArrayList<>();

    private final List<Transition> transitions = new ArrayList<>();

    /**
     * Created with the stage and never replaced, so every getMeta call returns the same object,
     * and its setters fill this stage's meta.
     */
    private final StageMeta meta = new StageMeta();

    private List<Action> activateActions;

    private List<Action> deactivateActions;

    public ScrollingOptions getScrollingOptions() {
        return scrollingOptions;
    }

    public StageMeta getMeta() {
        return meta;
    }

    public List<Scene> getScenes() {
        return scenes;
    }

    public void setScrollingOptions(final ScrollingOptions scrollingOptions) {
        this.scrollingOptions = scrollingOptions;
    }

    public void setAllowsMagnification(final boolean allowsMagnification) {
        this.allowsMagnification = allowsMagnification;
    }

    public void setMinZoomFactor(final float minZoomFactor) {
        this.minZoomFactor = minZoomFactor;
    }

    public void setMaxZoomFactor(final float maxZoomFactor) {
        this.maxZoomFactor = maxZoomFactor;
    }

    public void setContentsPositionX(final int contentsPositionX) {
        this.contentsPositionX = contentsPositionX;
    }

    public void setContentsPositionY(final int contentsPositionY) {
        this.contentsPositionY = contentsPositionY;
    }

    public void setLoopScenes(final boolean loopScenes) {
        this.loopScenes = loopScenes;
    }

    @Override
    public void setActivateActions(final List<Action> activateActions) {
        this.activateActions = activateActions;
    }

    @Override
    public void setDeactivateActions(final List<Action> deactivateActions) {
        this.deactivateActions = deactivateActions;
    }

    public void addScene(final Scene item) {
        scenes.add(item);
    }

    public void addTransition(final Transition item) {
        transitions.add(item);
    }
}
