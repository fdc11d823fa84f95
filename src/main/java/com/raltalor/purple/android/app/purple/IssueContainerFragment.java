package com.raltalor.purple.android.app.purple;

import android.support.v4.app.Fragment;

/**
 * A screen that shows one open issue and can turn to one of its pages (a search hit opens the
 * page in the issue that is already open).
 */
public abstract class IssueContainerFragment extends Fragment {

    public abstract String getIssueId();

    public abstract void showPage(int pageNumber);
}
