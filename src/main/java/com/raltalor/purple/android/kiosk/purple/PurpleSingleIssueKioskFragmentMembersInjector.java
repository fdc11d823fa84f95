package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.data.DataSource;

/**
 * Writes the injected members of PurpleSingleIssueKioskFragment, one field per method.
 */
public final class PurpleSingleIssueKioskFragmentMembersInjector {

    private PurpleSingleIssueKioskFragmentMembersInjector() {
    }

    public static void injectIssueDataSource(final PurpleSingleIssueKioskFragment instance, final DataSource value) {
        instance.issueDataSource = value;
    }
}
