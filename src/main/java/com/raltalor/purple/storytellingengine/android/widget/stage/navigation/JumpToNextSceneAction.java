package com.raltalor.purple.storytellingengine.android.widget.stage.navigation;

import com.raltalor.purple.storytellingengine.android.widget.action.Action;

/**
 * Action {@code jumpToNextScene} of a stage; with loop, the last scene is followed by the first.
 */
public class JumpToNextSceneAction implements Action {

    private String stageId;

    private boolean loop;

    public void setStageId(final String stageId) {
        this.stageId = stageId;
    }

    public void setLoop(final boolean loop) {
        this.loop = loop;
    }
}
