package com.raltalor.purple.storytellingengine.android.widget.action;

/**
 * An action of a widget event, a text marker event or an activate/deactivate block of the stage XML.
 */
public interface Action {
}
