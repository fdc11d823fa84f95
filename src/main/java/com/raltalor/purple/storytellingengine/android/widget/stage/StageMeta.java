/*
 * Holds a stage's meta element, the version and creator strings, each stored as given by its
 * setter.
 */
package com.raltalor.purple.storytellingengine.android.widget.stage;

/**
 * Element {@code meta} of a stage.
 */
public class StageMeta {

    private String version;

    private String creator;

    public void setVersion(final String version) {
        this.version = version;
    }

    public void setCreator(final String creator) {
        this.creator = creator;
    }
}
