package com.raltalor.purple.storytellingengine.android.widget.stage.navigation;

import com.raltalor.purple.storytellingengine.android.widget.action.Action;

/**
 * Action {@code jumpToScene}: shows the scene with the given id.
 */
public class JumpToSceneAction implements Action {

    private String sceneId;

    public void setSceneId(final String sceneId) {
        this.sceneId = sceneId;
    }
}
