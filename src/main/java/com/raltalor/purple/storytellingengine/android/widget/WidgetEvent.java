package com.raltalor.purple.storytellingengine.android.widget;

import com.raltalor.purple.storytellingengine.android.widget.action.Action;

import java.util.List;

/**
 * Element {@code event}: the actions run when an event of the given type reaches the widget.
 */
public class WidgetEvent {

    private String type;

    private List<Action> actions;

    public void setType(final String type) {
        this.type = type;
    }

    public void setActions(final List<Action> actions) {
        this.actions = actions;
    }
}
