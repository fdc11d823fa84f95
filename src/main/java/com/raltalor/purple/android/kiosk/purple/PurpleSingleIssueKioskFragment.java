package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.data.DataSource;

/**
 * Kiosk home of a single-issue app. Only the kiosk graph names it so far: no screen content yet.
 */
public class PurpleSingleIssueKioskFragment extends BaseKioskFragment {

    DataSource issueDataSource;

    @Override
    protected void inject(final IssueSubcomponent component) {
        component.inject(this);
    }
}
