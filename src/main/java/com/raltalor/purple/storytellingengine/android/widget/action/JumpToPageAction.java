package com.raltalor.purple.storytellingengine.android.widget.action;

/**
 * Action {@code jumpToPage}: shows the page with the given id.
 */
public class JumpToPageAction implements Action {

    private String pageId;

    public void setPageId(final String pageId) {
        this.pageId = pageId;
    }
}
