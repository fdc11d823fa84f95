package com.raltalor.purple.storytellingengine.android.widget.action;

/**
 * Action {@code scriptAction}: calls a script function by name.
 */
public class ScriptAction implements Action {

    private String jsFunction;

    public void setJsFunction(final String jsFunction) {
        this.jsFunction = jsFunction;
    }
}
