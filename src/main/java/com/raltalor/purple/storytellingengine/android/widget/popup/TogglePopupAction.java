package com.raltalor.purple.storytellingengine.android.widget.popup;

import com.raltalor.purple.storytellingengine.android.widget.action.Action;

/**
 * Action {@code togglePopup}: opens the popup with the given id, or closes it when open.
 */
public class TogglePopupAction implements Action {

    private String popupId;

    public void setPopupId(final String popupId) {
        this.popupId = popupId;
    }
}
