/*
 * Injection interface for one IssueDetailPageFragment; its builder takes an IssueDetailModule and
 * then builds the binding.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.detail.IssueDetailModule;
import com.raltalor.purple.android.kiosk.purple.detail.IssueDetailPageFragment;

/**
 * Graph of one issue detail page.
 */
public interface ActivityBinding {

    void inject(IssueDetailPageFragment fragment);

    interface Builder {

        Builder module(IssueDetailModule module);

        ActivityBinding build();
    }
}
