package com.raltalor.purple.storytellingengine.android.widget.popup;

import com.raltalor.purple.storytellingengine.android.widget.action.Action;

/**
 * Action {@code closeAllPopups}.
 */
public class CloseAllPopupsAction implements Action {


}
