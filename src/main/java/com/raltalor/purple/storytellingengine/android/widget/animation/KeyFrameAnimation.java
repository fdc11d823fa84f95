package com.raltalor.purple.storytellingengine.android.widget.animation;

import com.raltalor.purple.storytellingengine.android.widget.action.Action;

import java.util.List;

/**
 * Action {@code keyFrameAnimation}: animates its widget through the key frames. {@code loop} is kept as written.
 */
public class KeyFrameAnimation implements Action {

    private double duration;

    private String timingFunction;

    private String loop;

    private List<KeyFrame> keyFrames;

    public void setDuration(final double duration) {
        this.duration = duration;
    }

    public void setTimingFunction(final String timingFunction) {
        this.timingFunction = timingFunction;
    }

    public void setLoop(final String loop) {
        this.loop = loop;
    }

    public void setKeyFrames(final List<KeyFrame> keyFrames) {
        this.keyFrames = keyFrames;
    }
}
