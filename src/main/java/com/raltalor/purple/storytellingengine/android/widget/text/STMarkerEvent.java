package com.raltalor.purple.storytellingengine.android.widget.text;

import com.raltalor.purple.storytellingengine.android.widget.action.Action;

import java.util.List;

/**
 * Element {@code event} of a text marker: the actions run when the marker enters or leaves the view.
 */
public class STMarkerEvent {

    private MarkerEventType type;

    private List<Action> actions;

    public void setType(final MarkerEventType type) {
        this.type = type;
    }

    public void setActions(final List<Action> actions) {
        this.actions = actions;
    }

    public enum MarkerEventType {

        ENTER("enter"),
        EXIT("exit");

        private final String value;

        MarkerEventType(final String value) {
            this.value = value;
        }

        /**
         * The constant written as the given value in the stage XML (case is ignored); null for null or an unknown value.
         */
        public static MarkerEventType fromValue(final String value) {
            for (final MarkerEventType constant : values()) {
                if (constant.value.equalsIgnoreCase(value)) {
                    return constant;
                }
            }
            return null;
        }
    }
}
