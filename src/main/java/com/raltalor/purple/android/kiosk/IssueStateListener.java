/*
 * Receives the issue id and its new IssueState on each change.
 */
package com.raltalor.purple.android.kiosk;

public interface IssueStateListener {

    void onIssueStateChanged(String issueId, IssueState state);
}
