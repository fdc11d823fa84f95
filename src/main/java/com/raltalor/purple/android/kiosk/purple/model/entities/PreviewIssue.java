package com.raltalor.purple.android.kiosk.purple.model.entities;

import android.content.ContentValues;

/**
 * The free preview of an issue (table preview_issues; issue_id names the issue).
 */
public class PreviewIssue extends IssueBase {

    public static final String ENTITY_NAME = "preview";

    private Issue issue;

    public PreviewIssue() {
    }

    public PreviewIssue(final ContentValues values) {
        super(values);
    }

    @Override
    protected String getEntityName() {
        return ENTITY_NAME;
    }

    public String getIssueId() {
        return Columns.getString(values, "issue_id");
    }

    /**
     * The previewed issue; linked by KioskUtils.prepareKiosk.
     */
    public Issue getIssue() {
        return issue;
    }

    public void setIssue(final Issue issue) {
        this.issue = issue;
    }
}
