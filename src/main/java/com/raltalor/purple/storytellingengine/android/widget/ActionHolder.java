package com.raltalor.purple.storytellingengine.android.widget;

import com.raltalor.purple.storytellingengine.android.widget.action.Action;

import java.util.List;

/**
 * A widget with {@code activate} and {@code deactivate} action blocks, run when it is shown and hidden.
 */
public interface ActionHolder extends WidgetContainer {

    void setActivateActions(List<Action> actions);

    void setDeactivateActions(List<Action> actions);
}
