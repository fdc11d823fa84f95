package com.raltalor.purple.storytellingengine.android.widget.stage.navigation;

import com.raltalor.purple.storytellingengine.android.widget.action.Action;

/**
 * Action {@code jumpToPreviousScene} of a stage; with loop, the first scene is preceded by the last.
 */
public class JumpToPreviousSceneAction implements Action {

    private String stageId;

    private boolean loop;

    public void setStageId(final String stageId) {
        this.stageId = stageId;
    }

    public void setLoop(final boolean loop) {
        this.loop = loop;
    }
}
