package com.raltalor.purple.android.kiosk.purple.detail;

import com.raltalor.purple.android.kiosk.purple.IssueSubcomponent;
import com.raltalor.purple.android.kiosk.purple.KioskFragment;
import com.raltalor.purple.android.kiosk.purple.KioskManagerImpl;

/**
 * One page of the issue detail. Only the kiosk graph names it so far: no screen content yet.
 */
public class IssueDetailPageFragment extends KioskFragment {

    KioskManagerImpl kioskManager;

    IssueDetailPresenter presenter;

    @Override
    protected void inject(final IssueSubcomponent component) {
        component.activityBindingBuilder()
                .module(new IssueDetailModule())
                .build()
                .inject(this);
    }
}
