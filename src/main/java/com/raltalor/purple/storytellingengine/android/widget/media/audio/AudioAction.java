package com.raltalor.purple.storytellingengine.android.widget.media.audio;

import com.raltalor.purple.storytellingengine.android.widget.action.Action;

/**
 * Actions {@code playAudio} (type 1), {@code stopAudio} (2), {@code pauseAudio} (3) and {@code rewindAudio} (4) on
 * the audio widget with the given id.
 */
public class AudioAction implements Action {

    private int actionType;

    private String audioId;

    public void setActionType(final int actionType) {
        this.actionType = actionType;
    }

    public void setAudioId(final String audioId) {
        this.audioId = audioId;
    }
}
